/*
 * Breaks a transform into parts by filling the given context in place, with no return value.
 * decomposeMatrix divides by m[15], takes the scales as the lengths of three basis vectors, and
 * removes the skew by projecting each vector off the earlier ones. It then flips the scales when
 * the basis is a reflection and reads Euler angles from what remains. The small vector helpers
 * work on 3-element arrays in place.
 */
package com.dalvebex.cube.cubecore.component;

/**
 * Splits a 4x4 transform (column-major, 16 values as CSS matrix3d gives them) into translation,
 * scale, skew and rotation in degrees.
 */
public class MatrixMathHelper {

    public static class MatrixDecompositionContext {
        public double[] translation = new double[3];
        public double[] scale = new double[]{1, 1, 1};
        public double[] skew = new double[3];
        public double[] rotationDegrees = new double[3];
    }

    public static void decomposeMatrix(double[] m, MatrixDecompositionContext ctx) {
        // Null, short or m[15]==0 input returns without touching ctx, which keeps its identity
        // defaults: scale 1, and 0 for everything else.
        if (m == null || m.length < 16 || m[15] == 0) {
            return;
        }
        double w = m[15];
        ctx.translation[0] = m[12] / w;
        ctx.translation[1] = m[13] / w;
        ctx.translation[2] = m[14] / w;

        // row0 takes m[0..2], the first column of the column-major matrix, i.e. the transformed x
        // axis.
        double[] row0 = {m[0] / w, m[1] / w, m[2] / w};
        double[] row1 = {m[4] / w, m[5] / w, m[6] / w};
        double[] row2 = {m[8] / w, m[9] / w, m[10] / w};

        ctx.scale[0] = length(row0);
        normalize(row0, ctx.scale[0]);
        // The projection of row1 onto row0 is the xy skew, and subtracting it leaves row1
        // orthogonal. For m[4]=0.5 on an identity, row1 (0.5,1,0) gives skewXY 0.5 and becomes
        // (0,1,0) with scale 1.
        double skewXY = dot(row0, row1);
        combine(row1, row0, -skewXY);
        ctx.scale[1] = length(row1);
        normalize(row1, ctx.scale[1]);
        // A zero scale divides by 1 instead, which avoids a division by zero.
        skewXY /= ctx.scale[1] == 0 ? 1 : ctx.scale[1];
        double skewXZ = dot(row0, row2);
        combine(row2, row0, -skewXZ);
        double skewYZ = dot(row1, row2);
        combine(row2, row1, -skewYZ);
        ctx.scale[2] = length(row2);
        normalize(row2, ctx.scale[2]);
        double sz = ctx.scale[2] == 0 ? 1 : ctx.scale[2];
        ctx.skew[0] = skewXY;
        ctx.skew[1] = skewXZ / sz;
        ctx.skew[2] = skewYZ / sz;

        // a reflection flips every axis
        double[] cross = {row1[1] * row2[2] - row1[2] * row2[1], row1[2] * row2[0] - row1[0] * row2[2],
                row1[0] * row2[1] - row1[1] * row2[0]};
        // A negative triple product (determinant) means the basis is mirrored; negating all three
        // scales and axes turns it back into a rotation.
        if (dot(row0, cross) < 0) {
            for (int i = 0; i < 3; i++) {
                ctx.scale[i] = -ctx.scale[i];
                row0[i] = -row0[i];
                row1[i] = -row1[i];
                row2[i] = -row2[i];
            }
        }

        // clamp keeps rounding such as -1.0000001 inside asin's domain; an identity yields 0 for
        // all three angles.
        ctx.rotationDegrees[1] = Math.toDegrees(Math.asin(clamp(-row0[2])));
        if (Math.cos(Math.toRadians(ctx.rotationDegrees[1])) != 0) {
            ctx.rotationDegrees[0] = Math.toDegrees(Math.atan2(row1[2], row2[2]));
            ctx.rotationDegrees[2] = Math.toDegrees(Math.atan2(row0[1], row0[0]));
        } else {
            // With the y angle at ±90°, the x and z rotations cannot be separated, so all of it
            // goes to x and z is set to 0.
            ctx.rotationDegrees[0] = Math.toDegrees(Math.atan2(-row2[0], row1[1]));
            ctx.rotationDegrees[2] = 0;
        }
    }

    private static double clamp(double v) {
        return Math.max(-1, Math.min(1, v));
    }

    private static double length(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static void normalize(double[] v, double len) {
        if (len == 0) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            v[i] /= len;
        }
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static void combine(double[] target, double[] other, double factor) {
        for (int i = 0; i < 3; i++) {
            target[i] += other[i] * factor;
        }
    }
}
