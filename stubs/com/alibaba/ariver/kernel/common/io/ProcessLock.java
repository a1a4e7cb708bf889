// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.io.ProcessLock (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the inter-process lock
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/** A lock shared between processes, held on the file "<path>.lock". */
public class ProcessLock {
    private final File lockFile;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessLock(String path) {
        this.lockFile = new File(path + ".lock");
    }

    public ProcessLock(File file) {
        this(file.getPath());
    }

    public synchronized void lock() {
        try {
            File parent = lockFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            lock = raf.getChannel().lock();
        } catch (Exception e) {
            unlock();
        }
    }

    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (Exception ignored) {
        }
        lock = null;
        raf = null;
    }
}
