/*
 * Stores objects in numbered slots and hands out slot positions, reusing freed ones. Slots live in
 * 10000 lazily created arrays of 128, giving 1,280,000 positions. An index table of 500 int arrays
 * of 2560 entries holds a singly linked free list whose head is mFreeCursor. write pops a position
 * and stores the object, read fetches it, and remove nulls the slot and marks its index entry so a
 * later rescan can reuse it.
 */
package com.dalvebex.cube.platform.common;

import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 *
 * jni免的Cache
 *
 */
public class CKLocalCache {
    private final static int BUFFER_SIZE = 128;
    private final static int GROUP_SIZE = 10000;
    private final static int BUFFER_USED = -1;
    private final static int BUFFER_GC = -2;  // freed slot, relinked into the free list on the next table scan
    /**
     * 10000 * 128 / 500 = 2560, which is the entry count of each index-table array and the number
     * of free entries a rescan tries to collect.
     */
    private final static int MIN_FREE_COUNT = GROUP_SIZE * BUFFER_SIZE / 500;

    private CKBufferIndexTable mBufferIndexTable = null;
    private Object[] mGroup = new Object[GROUP_SIZE];


    public CKLocalCache() {
        mBufferIndexTable = new CKBufferIndexTable();
        CKLogUtil.i("CKLocalCache", "create:"+hashCode());
    }


    public String snapshotInfo() {
        return (mBufferIndexTable != null ? mBufferIndexTable.snapshotInfo() : "NULL");
    }

    public int write(Object obj) {
        int position = mBufferIndexTable.popFreeBuffer();

        // A position at or beyond 1,280,000 means the free list is exhausted; the error value -1
        // is returned instead of a slot.
        if (position >= GROUP_SIZE * BUFFER_SIZE) {
            CKLogUtil.e("CKLocalCache", "memory is over flow 1!");
            return BUFFER_USED;
        }

        // Position 300 maps to array 2 at index 44; each array is created on its first write.
        int groupIndex = position / BUFFER_SIZE;
        int bufferIndex = position % BUFFER_SIZE;
        Object[] buffer = (Object[])mGroup[groupIndex];
        if (buffer != null) {
            buffer[bufferIndex] = obj;
        } else {
            if (groupIndex < mGroup.length) {
                buffer = new Object[BUFFER_SIZE];
                mGroup[groupIndex] = buffer;
                buffer[bufferIndex] = obj;
            } else {
                CKLogUtil.e("CKLocalCache", "memory is over flow 2!");
            }
        }
        return position;
    }

    /**
     * Returns null for a position out of range or in an array never written.
     */
    public Object read(int position) {
        if (position < 0 || position >= GROUP_SIZE * BUFFER_SIZE) {
            CKLogUtil.e("CKLocalCache", "read error: overflow" + position);
            return null;
        }

        int groupIndex = position / BUFFER_SIZE;
        int bufferIndex = position % BUFFER_SIZE;

        Object result = null;
        Object[] buffer = (Object[])mGroup[groupIndex];
        if (buffer != null && bufferIndex >= 0 && bufferIndex < buffer.length) {
            result = buffer[bufferIndex];
        }
        return result;
    }

    public void remove(int position) {
        if (position < 0 || position >= GROUP_SIZE * BUFFER_SIZE) {
            CKLogUtil.e("CKLocalCache", "remove error: overflow" + position);
            return;
        }
        int groupIndex = position / BUFFER_SIZE;
        int bufferIndex = position % BUFFER_SIZE;
        Object[] buffer = (Object[])mGroup[groupIndex];
        if (buffer != null && bufferIndex >= 0 && bufferIndex < buffer.length) {
            buffer[bufferIndex] = null;
            mBufferIndexTable.pushFreeBuffer(position);
        }
    }

    private static class CKBufferIndexTable {
        private Object[] mTable;
        private int mFreeCount = 0;
        private StringBuffer mTraceInfo = new StringBuffer();

        private int mMaxSize = BUFFER_SIZE * GROUP_SIZE;
        int mFreeCursor = 0;

        /**
         * 1,280,000 / 2560 divides evenly, so the table has 500 arrays; only the first is filled
         * now, and the rest are filled during rescans.
         */
        public CKBufferIndexTable() {
            mFreeCount = MIN_FREE_COUNT;
            if (mMaxSize % mFreeCount != 0) {
                mTable = new Object[mMaxSize / mFreeCount + 1];
            } else {
                mTable = new Object[mMaxSize / mFreeCount];
            }
            initTableByIndex(0);  //init first Group
        }

        protected void appendTraceInfo(String info) {
            if (mTraceInfo.length() > 100) {
                CKLogUtil.i("CKLocalCache", "appendTraceInfo invalid");
                mTraceInfo.setLength(0);
            }
            mTraceInfo.append("-").append(info);
        }

        public String snapshotInfo() {
            String tInfo = mTraceInfo.toString();
            return "freeCursor:"+mFreeCursor+" freeCount:"+mFreeCount+" tInfo:"+tInfo;
        }

        private int[] initTableByIndex(int tableIndex) {
            CKLogUtil.i("CKLocalCache","initTableByIndex:"+tableIndex);
            if (mTable == null || tableIndex < 0 || tableIndex >= mTable.length) {
                CKLogUtil.i("CKLocalCache","initTableByIndex ERROR:"+tableIndex);
                return null;
            }
            appendTraceInfo("ti:"+tableIndex);
            int[] result = new int[MIN_FREE_COUNT];
            for (int i = 0; i < MIN_FREE_COUNT; ++i) {
                // Each entry holds the next position, chaining the array in order. For array 1,
                // entry 0 (position 2560) holds 2561, and the last entry holds 5120, the first
                // position of array 2.
                result[i] = i + 1 + tableIndex * MIN_FREE_COUNT;
            }
            mTable[tableIndex] = result;
            return result;
        }

        private void linkFreeBuffer(int index) {
            int groupIndex = index / MIN_FREE_COUNT;
            int bufferIndex = index % MIN_FREE_COUNT;
            int[] group = (int[])mTable[groupIndex];
            if (group != null && group.length > bufferIndex) {
                // Pushes the freed position onto the head of the free list, pointing its entry at
                // the old head.
                group[bufferIndex] = mFreeCursor;
                mFreeCursor = index;
            }
        }

        public void pushFreeBuffer(int position) {
            markGCBuffer(position);
        }

        /**
         * Takes the head of the free list, moves the head to the next position stored in that
         * entry, and overwrites the entry with -1. For example, from a fresh table, 2560 pops
         * return 0 to 2559 and leave the head at 2560 with the count at zero, so the next pop
         * rescans first.
         */
        public int popFreeBuffer() {
            if (mFreeCount <= 0) {
                gcBufferTable();
            }

            int position = mFreeCursor;
            // At 1,280,000 the chain has run past the last array, so the position is returned
            // unchanged for write to reject.
            if (position >= mMaxSize) {
                return position;
            }
            int groupIndex = position / MIN_FREE_COUNT;
            int bufferIndex = position % MIN_FREE_COUNT;

            int[] group = (int[])mTable[groupIndex];
            mFreeCursor = group[bufferIndex];
            --mFreeCount;
            group[bufferIndex] = BUFFER_USED;

            return position;
        }

        private void markGCBuffer(int position) {
            int groupIndex = position / MIN_FREE_COUNT;
            int bufferIndex = position % MIN_FREE_COUNT;
            int[] group = (int[])mTable[groupIndex];
            group[bufferIndex] = BUFFER_GC;
        }

        /**
         * Rescans from array 0, creating missing arrays, linking each marked-freed entry onto the
         * free list and counting every entry not marked used, until 2560 are counted. Untouched
         * chain entries count too. With no frees, the first rescan finds array 0 all used and
         * stops at the end of array 1, whose chain already starts at the head 2560.
         */
        private void gcBufferTable() {
            appendTraceInfo("gc");
            int index = 0;
            int used = 0;
            mFreeCount = 0;
            int length = mTable.length;

            int group = 0;
            for (; group < length && mFreeCount < MIN_FREE_COUNT; ++group) {
                int[] buffer = (int[])mTable[group];
                if (buffer == null) {
                    buffer = initTableByIndex(group);
                }
                for (index = 0; index < MIN_FREE_COUNT; ++index) {
                    int res = buffer[index];
                    if (res == BUFFER_GC) {
                        linkFreeBuffer(group * MIN_FREE_COUNT + index);
                    }

                    if (res != BUFFER_USED) {
                        ++mFreeCount;
                    } else {
                        ++used;
                    }
                    if (mFreeCount >= MIN_FREE_COUNT) {
                        break;
                    }
                }

            }
            CKLogUtil.i("CKLocalCache","BufferTable gc, result: " + mFreeCount
                    + " used=" + used
                    + "  index=" + index);
        }

    }
}
