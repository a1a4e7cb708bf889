/*
 * Two mutable value holders for the scroll view: CKRange, a start index and count of displayed
 * cells, and CKScrollRange, a begin and end pixel span along the scroll axis.
 */
package com.dalvebex.cube.cubecore.component.widget.ScrollView;

public class CKScrollViewRenderUtils {

    public static class CKRange
    {
        public  int location;
        public  int length;

        public CKRange(int location, int length) {
            this.location = location;
            this.length = length;
        }

        public CKRange() {
        }
    }

    public static class CKScrollRange
    {
        public  float    begin;
        public  float    end;

        public CKScrollRange(float head, float end) {
            this.begin = head;
            this.end = end;
        }
    }
}
