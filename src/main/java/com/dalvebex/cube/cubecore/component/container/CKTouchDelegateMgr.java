package com.dalvebex.cube.cubecore.component.container;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class to handle situations where you want a view to have a larger touch area than its
 * actual view bounds. The view whose touch area is changed is called the delegate view. This
 * class should be used by an ancestor of the delegate. To use a TouchDelegateMgr, first create an
 * instance that specifies the bounds that should be mapped to the delegate and the delegate
 * view itself.
 * <p>
 * The ancestor should then forward all of its touch events received in its
 * {@link android.app.Activity#onTouchEvent(MotionEvent)} to {@link #onTouchEvent(MotionEvent)}.
 */
public class CKTouchDelegateMgr extends TouchDelegate {
    /**
     * Delegates are grouped by the consumer view they were registered for. HashMap iteration order
     * across consumers is unspecified.
     */
    private Map<View,ArrayList<TouchDelegate>> mTouchDelegates;
    private TouchDelegate mCurrentTouchDelegate;

    public CKTouchDelegateMgr(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }

    public CKTouchDelegateMgr(View view) {
        super(new Rect(), view);
    }

    /**
     * isReplace drops the consumer's existing list. Otherwise the delegate is appended, and
     * duplicates are kept.
     */
    public void addTouchDelegate(View consumerView,  TouchDelegate delegate, boolean isReplace) {
        if (mTouchDelegates == null) {
            mTouchDelegates = new HashMap<>();
        }
        ArrayList<TouchDelegate> delegates = null;
        if(!isReplace && mTouchDelegates.containsKey(consumerView)) {
            delegates = mTouchDelegates.get(consumerView);
        }
        if (delegates == null) {
            delegates = new ArrayList<>();
        }
        delegates.add(delegate);
        mTouchDelegates.put(consumerView, delegates);
    }

    /**
     * Removes the consumer's own list, then any CKTouchDelegate elsewhere whose consumer is that
     * view. Empty lists are dropped, and the map becomes null once empty.
     */
    public void removeTouchDelegate(View consumerView) {
        if (mTouchDelegates == null) {
            return;
        }
        mTouchDelegates.remove(consumerView);

        // 移除其余列表中以consumerView为消费者的delegate
        for (Iterator<Map.Entry<View,ArrayList<TouchDelegate>>> iterator = mTouchDelegates.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<View,ArrayList<TouchDelegate>> entry = iterator.next();
            List<TouchDelegate> delegates = entry.getValue();
            for (Iterator<TouchDelegate> delegateIter = delegates.iterator(); delegateIter.hasNext();) {
                TouchDelegate delegate = delegateIter.next();
                if (delegate instanceof CKTouchDelegate && ((CKTouchDelegate) delegate).getmConsumerView() == consumerView) {
                    delegateIter.remove();
                }
            }
            if (delegates.isEmpty()) {
                iterator.remove();
            }
        }

        if (mTouchDelegates.isEmpty()) {
            mTouchDelegates = null;
        }
    }

    /**
     * Also forgets the current target, so a gesture in progress gets no further events.
     */
    public void clearTouchDelegates() {
        if (mTouchDelegates != null) {
            mTouchDelegates.clear();
        }
        mCurrentTouchDelegate = null;
    }

    /**
     * 处理motionEvent, 消费或转发 或 忽略
     * 如果消费事件, return true.
     * 如果忽略事件, return false.
     * 如果转发事件, 根据delegateView处理事件反馈, 反馈为消费 return true, 反馈为忽略 return false.
     * <p>
     * 注:
     * 1 如果事件是DOWN事件 且 在mBounds内，需要消费事件再转发.
     * 2 而其余事件(MOVE/UP)如果 未消费DOWN事件, 则只需要忽略事件.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        TouchDelegate targetDelegate = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first delegate to claim the down is remembered, and later events go only to
                // it. Delegates tried before it still receive the down.
                if (mTouchDelegates != null) {
                    for (List<TouchDelegate> delegates : mTouchDelegates.values()) {
                        for(TouchDelegate delegate : delegates) {
                            if (delegate != null && delegate.onTouchEvent(event)) {
                                mCurrentTouchDelegate = delegate;
                                return true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no claimed down returns false.
                targetDelegate = mCurrentTouchDelegate;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                targetDelegate = mCurrentTouchDelegate;
                // 重置当前delegate
                mCurrentTouchDelegate = null;
                break;
        }
        return targetDelegate != null && targetDelegate.onTouchEvent(event);

    }
}
