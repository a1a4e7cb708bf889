/*
 * Measures how far a rendered view moved inside its nearest scrolling container between a setup
 * step and a later check, and reports the result as a bucket index to performance monitoring.
 * setExtraInfo stores the render's details and calls tryToFindScrollView, which finds a ListView,
 * RecyclerView or ScrollView ancestor and takes a snapshot of screen positions and content
 * offsets. checkFlashWhite, through checkImp, waits until that snapshot exists, then picks a
 * scroll direction, maps the distance onto the boundary fractions and uploads. All of this is
 * gated on the "ck_falcon_flash_white" config equalling "Y", read once in the constructor.
 */
package com.dalvebex.cube.cubecore.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CKFalconFlashWhite {
  /**
   * Shared by all instances; a deferred check is posted through it so that it runs on the main
   * thread, on a later message.
   */
  private static Handler sMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Fractions of the container's width or height that form the buckets. checkImp starts at index
   * 1, so the leading 0.0 is never compared. The reported index is the count of consecutive
   * fractions the distance exceeded, from 0 to 4.
   */
  private Double[] ckFalconFlashWhiteBoundaryValueList = {0.0, 0.3333, 0.5, 0.6666, 1.0};
  // 当前需要进行是否白屏的渲染
  private CKFalconRenderExtraInfo extraInfo = null;

  // 开始记录是否有效
  private boolean isPrepareToCheck = false;
  // 是否需要检查
  private boolean isNeedCheck = false;
  // 是否开启功能
  private boolean configEnable = false;

  /**
   * Render id of a check that arrived before the scroll container was found; the check posted from
   * tryToFindScrollView replays it.
   */
  private String checkRenderId = "";
  // 是否已经统计过了
  private boolean isCheckFinished = false;
  // 上次的ls坐标 组件的坐标 偏移
  private int lastItemX, lastItemY, lastScrollX, lastScrollY, lastScrollContentOffsetX,
      lastScrollContentOffsetY;

  /**
   * checkScrollDirection decides this value; NONE makes checkImp upload nothing.
   */
  public enum CKFalconScrollDirectionType {
    CK_FALCON_SCROLL_DIRECTION_TYPE_NONE,
    CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_LEFT_TO_RIGHT,
    CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_RIGHT_TO_LEFT,
    CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_TOP_TO_BOTTOM,
    CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_BOTTOM_TO_TOP
  }

  /**
   * Per-render details supplied by the caller. The instance and the container are held through
   * weak references, so this tracker does not keep them reachable, and a collected one reads back
   * as null.
   */
  public static class CKFalconRenderExtraInfo {
    public String templateId;
    public String sceneId;
    public String renderId;
    public String pageId;
    public String engineId;
    // 原始的instance
    public WeakReference<CKFalconInstance> instance = null;
    public WeakReference<View> scrollView = null;
    public CKFalconScrollDirectionType scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_NONE;
  }

  /**
   * configEnable stays false unless the value equals "Y" exactly. TextUtils.equals treats a null
   * value as unequal, so a missing config disables every public method of this class.
   */
  public CKFalconFlashWhite() {
    String configValue = CKConfigUtil.getSingleConfig("ck_falcon_flash_white");
    CKLogUtil.i("CKFalconFlashWhite", "init config = " + configValue);
    configEnable = TextUtils.equals(configValue, "Y");
  }

  /**
   * Recurses up the parent chain and returns the nearest ancestor that is a ListView, RecyclerView
   * or ScrollView. It returns null once the chain runs out without finding one.
   */
  private ViewParent findScrollViewFromView(ViewParent pParent) {
    if (pParent != null) {
      if (pParent instanceof android.widget.ListView) {
        return pParent;
      } else if (pParent instanceof androidx.recyclerview.widget.RecyclerView) {
        return pParent;
      } else if (pParent instanceof ScrollView) {
        return pParent;
      } else {
        return findScrollViewFromView(pParent.getParent());
      }
    }
    return null;
  }

  /**
   * Returns the container's content scroll offset along one axis: direction 0 means horizontal,
   * any other value means vertical, and a null view gives 0. Callers only compare two readings
   * from the same container, so the units only need to stay consistent per container.
   */
  private int getScrollDistance(View view, int pDirection) {
    if (view != null) {
      if (view instanceof ListView) {
        if (pDirection == 0) {
          // 是横向滚动
          return view.getScrollX();
        } else {
          // 是纵向滚动
          ListView listView = (ListView) view;
          View firstChild = listView.getChildAt(0);
          if (firstChild == null) {
            return view.getScrollY();
          }
          // Estimates the vertical offset by assuming that the rows above the first visible one
          // share the first child's height. For example, first visible position 3, row height 200
          // and top -50 give 3*200 + 50 = 650.
          return listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
        }
      } else if (view instanceof RecyclerView) {
        RecyclerView recyclerView = (RecyclerView) view;
        if (pDirection == 0) {
          // 是横向滚动
          return recyclerView.computeHorizontalScrollOffset();
        } else {
          // 是纵向滚动
          return recyclerView.computeVerticalScrollOffset();
        }
      } else if (view instanceof ScrollView) {
        if (pDirection == 0) {
          // 是横向滚动
          return view.getScrollX();
        } else {
          // 是纵向滚动
          return view.getScrollY();
        }
      } else {
        if (pDirection == 0) {
          // 是横向滚动
          return view.getScrollX();
        } else {
          // 是纵向滚动
          return view.getScrollY();
        }
      }
    }
    return 0;
  }

  /**
   * Sets extraInfo.scrollDirection by comparing the current state with the snapshot from
   * tryToFindScrollView. The item's screen movement minus the container's own movement gives its
   * movement inside the container. A direction counts only if the content offset on that axis also
   * changed. Vertical is tested before horizontal, so a diagonal move is reported as vertical.
   */
  private void checkScrollDirection() {
    if (this.extraInfo.scrollView == null || this.extraInfo.scrollView.get() == null) {
      this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_NONE;
    } else {
      int containerX = 0, containerY = 0, scrollX = 0, scrollY = 0;
      int itemOffsetX = 0, itemOffsetY = 0;
      boolean xOffsetChange = false, yOffsetChange = false;
      final int[] itemLoc = new int[2];
      final int[] scrollViewLoc = new int[2];
      this.extraInfo.instance.get().getBindView().getLocationOnScreen(itemLoc);
      this.extraInfo.scrollView.get().getLocationOnScreen(scrollViewLoc);
      containerX = scrollViewLoc[0];
      containerY = scrollViewLoc[1];
      // containerX/containerY hold the container's location, so scrollX/scrollY are how far the
      // container itself moved on screen.
      scrollX = containerX - lastScrollX;
      scrollY = containerY - lastScrollY;
      itemOffsetX = itemLoc[0] - scrollX - lastItemX;
      // Example: the item goes from screen Y 300 to 100 while the container stays put, so
      // itemOffsetY = 100 - 0 - 300 = -200. With a changed vertical offset, that becomes
      // BOTTOM_TO_TOP.
      itemOffsetY = itemLoc[1] - scrollY - lastItemY;
      // Requiring a change in content offset means that an item which moved while the container's
      // offsets stayed the same gives NONE.
      xOffsetChange = getScrollDistance(this.extraInfo.scrollView.get(), 0) - lastScrollContentOffsetX != 0;
      yOffsetChange = getScrollDistance(this.extraInfo.scrollView.get(), 1) - lastScrollContentOffsetY != 0;

      if (itemOffsetY > 0 && yOffsetChange) {
        // 从上向下滑
        this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_TOP_TO_BOTTOM;
      } else if (itemOffsetY < 0 && yOffsetChange) {
        // 从下到上
        this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_BOTTOM_TO_TOP;
      } else if (itemOffsetX > 0 && xOffsetChange) {
        // 从左向右
        this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_LEFT_TO_RIGHT;
      } else if (itemOffsetX < 0 && xOffsetChange) {
        // 从右向左
        this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_RIGHT_TO_LEFT;
      } else {
        this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_NONE;
      }
    }
  }
  // 尝试寻找滚动容器
  public void tryToFindScrollView() {
    if (!configEnable) {
      return;
    }
    if (this.extraInfo.instance.get() == null) {
      return;
    }
    // Once a snapshot exists it is never retaken, so later calls keep the first container and
    // positions.
    if (isPrepareToCheck) {
      return;
    }
    final View rootView = this.extraInfo.instance.get().getBindView();
    if (rootView == null) {
      return;
    }
    // Starts at the parent, so the bound view is never chosen as its own container.
    final ViewParent scrollView = findScrollViewFromView(rootView.getParent());
    // When no container is found, nothing is recorded and isPrepareToCheck stays false, so checks
    // keep being deferred and a later call can retry.
    if (scrollView instanceof View) {
      final View sv = (View) scrollView;
      this.extraInfo.scrollView = new WeakReference<>(sv);
      int itemX = 0, itemY = 0, scrollX = 0, scrollY = 0;
      final int[] itemLoc = new int[2];
      final int[] scrollViewLoc = new int[2];
      this.extraInfo.instance.get().getBindView().getLocationOnScreen(itemLoc);
      sv.getLocationOnScreen(scrollViewLoc);
      itemX = itemLoc[0];
      itemY = itemLoc[1];
      scrollX = scrollViewLoc[0];
      scrollY = scrollViewLoc[1];

      // Baseline for checkScrollDirection and checkImp: the screen positions of item and
      // container, plus content offsets on both axes.
      lastItemX = itemX;
      lastItemY = itemY;
      lastScrollX = scrollX;
      lastScrollY = scrollY;
      lastScrollContentOffsetX = getScrollDistance(sv, 0);
      lastScrollContentOffsetY = getScrollDistance(sv, 1);

      // Set only after the whole baseline is stored, so checkImp never compares against partial
      // values.
      isPrepareToCheck = true;

      // Replays a checkFlashWhite that arrived before the container was found. Posting runs it on
      // a later main-thread message rather than inside this call.
      if (isNeedCheck) {
        sMainHandler.post(new Runnable() {
          @Override
          public void run() {
            // 统计
            CKLogUtil.i("CKFalconFlashWhite1", "isNeedCheck checkImp  " + extraInfo.templateId);
            checkImp(checkRenderId);
          }
        });
      }
    }
  }

  /**
   * Ignored once a snapshot exists, so the first render's info stays bound. Otherwise it replaces
   * the info, clears any earlier direction and at once tries to take the snapshot.
   */
  public void setExtraInfo(CKFalconRenderExtraInfo renderInfo) {
    if (!configEnable) {
      return;
    }
    if (isPrepareToCheck) {
      return;
    }
    this.extraInfo = renderInfo;
    this.extraInfo.scrollDirection = CKFalconScrollDirectionType.CK_FALCON_SCROLL_DIRECTION_TYPE_NONE;
    tryToFindScrollView();
  }

  /**
   * The config gate sits here because checkImp is also reached from the posted replay.
   */
  public void checkFlashWhite(String pRenderId) {
    if (!configEnable) {
      return;
    }
    checkImp(pRenderId);
  }

  /**
   * Has three outcomes. With no snapshot yet, it remembers the id and defers. If already finished,
   * it only notifies the instance. Otherwise it measures once and uploads. If the root view is
   * gone or detached, or the container was collected, it returns without marking finished, so a
   * later call retries.
   */
  private void checkImp(String pRenderId) {
    if (!isPrepareToCheck) {
      checkRenderId = pRenderId;
      isNeedCheck = true;
    } else {
      if (isCheckFinished) {
        this.extraInfo.instance.get().checkFlashWhiteFinished();
      } else {
        // 获取root view
        CKFalconRenderExtraInfo ei = this.extraInfo;
        // ei and extraInfo are the same object, so this re-wraps the current instance in a new
        // weak reference for both.
        ei.instance = new WeakReference<>(this.extraInfo.instance.get());
        final View rootView = ei.instance.get().getBindView();

        final View scrollView = ei.scrollView.get();
        if (rootView == null) {
          return;
        }
        if (rootView.getParent() == null) {
          return;
        }
        if (scrollView == null) {
          return;
        }
        // Marked before the render-id comparison, so a mismatched id also ends checking, and later
        // calls only notify the instance.
        isCheckFinished = true;
        checkScrollDirection();

        // 检测renderid是否一致
        if (TextUtils.equals(pRenderId, ei.renderId) == false) {
          CKLogUtil.i("CKFalconFlashWhite renderId is changed. originalRenderId is " + ei.renderId +
              " checkRenderId is " + pRenderId);
          this.extraInfo.instance.get().checkFlashWhiteFinished();
          return;
        }

        final int[] itemLoc = new int[2];
        final int[] scrollViewLoc = new int[2];
        rootView.getLocationOnScreen(itemLoc);
        scrollView.getLocationOnScreen(scrollViewLoc);

        // itemOffset is the item's position inside the container at snapshot time; remainOffset is
        // its position inside the container now. An itemOffset strictly between 0 and the
        // container size means the item's leading edge started within the container's span.
        int itemOffsetX = lastItemX - lastScrollX;
        int itemOffsetY = lastItemY - lastScrollY;
        int remainOffsetX = itemLoc[0] - scrollViewLoc[0];
        int remainOffsetY = itemLoc[1] - scrollViewLoc[1];

        switch (ei.scrollDirection) {
          case CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_LEFT_TO_RIGHT: {
            int index = 0;
            // The index climbs while each fraction is exceeded and stops at the first one that is
            // not. With container width 1000 and a movement of 600, it passes 333.3 and 500, fails
            // 666.6 and gives index 2.
            for (int i = 1; i < ckFalconFlashWhiteBoundaryValueList.length; i++) {
              double boundaryValue = ckFalconFlashWhiteBoundaryValueList[i];
              // An item that started inside the container is measured by how far it moved on
              // screen. Otherwise, it is measured by how far it now reaches into the container:
              // its width plus its current left offset.
              if (itemOffsetX > 0 && itemOffsetX < scrollView.getWidth()) {
                if (Math.abs(lastItemX - itemLoc[0]) > scrollView.getWidth() * boundaryValue) {
                  index = i;
                }
              } else {
                if (rootView.getWidth() + remainOffsetX > scrollView.getWidth() * boundaryValue) {
                  index = i;
                }
              }
              if (index != i) {
                break;
              }
            }

            // Uploads the render's ids, with the bucket index as isFlashWhite.
            HashMap<String, String> property = new HashMap<String, String>();
            property.put("templateId", ei.templateId);
            property.put("sceneId", ei.sceneId);
            property.put("engineId", ei.engineId);
            property.put("pageId", ei.pageId);
            property.put("isFlashWhite", String.valueOf(index));
            CKLogUtil.i("CKFalconFlashWhite", "upload " + property);
            CKMonitorUtil.applyPerformance(
                ICKPerformanceHandler.PerformanceType.CKAnalyzerFlashWhite,
                "",
                ei.engineId,
                property,
                -1);
          } break;
          case CK_FALCON_SCROLL_DIRECTION_TYPE_HORIZONTAL_RIGHT_TO_LEFT: {
            int index = 0;
            for (int i = 1; i < ckFalconFlashWhiteBoundaryValueList.length; i++) {
              double boundaryValue = ckFalconFlashWhiteBoundaryValueList[i];
              if (itemOffsetX > 0 && itemOffsetX < scrollView.getWidth()) {
                if (Math.abs(lastItemX - itemLoc[0]) > scrollView.getWidth() * boundaryValue) {
                  index = i;
                }
              } else {
                // For leftward travel, an item that started outside counts once its left edge sits
                // below the container width times (1 - fraction). For example, width 1000 and
                // fraction 0.5 need remainOffsetX below 500.
                if (remainOffsetX < scrollView.getWidth() * (1 - boundaryValue)) {
                  index = i;
                }
              }
              if (index != i) {
                break;
              }
            }
            HashMap<String, String> property = new HashMap<String, String>();
            property.put("templateId", ei.templateId);
            property.put("sceneId", ei.sceneId);
            property.put("engineId", ei.engineId);
            property.put("pageId", ei.pageId);
            property.put("isFlashWhite", String.valueOf(index));
            CKLogUtil.i("CKFalconFlashWhite", "upload " + property);
            CKMonitorUtil.applyPerformance(
                ICKPerformanceHandler.PerformanceType.CKAnalyzerFlashWhite,
                "",
                ei.engineId,
                property,
                -1);
          } break;
          // Same bucketing as the horizontal cases, using heights and Y positions.
          case CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_TOP_TO_BOTTOM: {
            int index = 0;
            for (int i = 1; i < ckFalconFlashWhiteBoundaryValueList.length; i++) {
              double boundaryValue = ckFalconFlashWhiteBoundaryValueList[i];
              if (itemOffsetY > 0 && itemOffsetY < scrollView.getHeight()) {
                if (Math.abs(lastItemY - itemLoc[1]) > scrollView.getHeight() * boundaryValue) {
                  index = i;
                }
              } else {
                if (rootView.getHeight() + remainOffsetY > scrollView.getHeight() * boundaryValue) {
                  index = i;
                }
              }
              if (index != i) {
                break;
              }
            }

            HashMap<String, String> property = new HashMap<String, String>();
            property.put("templateId", ei.templateId);
            property.put("sceneId", ei.sceneId);
            property.put("engineId", ei.engineId);
            property.put("pageId", ei.pageId);
            property.put("isFlashWhite", String.valueOf(index));
            CKLogUtil.i("CKFalconFlashWhite", "upload " + property);
            CKMonitorUtil.applyPerformance(
                ICKPerformanceHandler.PerformanceType.CKAnalyzerFlashWhite,
                "",
                ei.engineId,
                property,
                -1);
          } break;
          case CK_FALCON_SCROLL_DIRECTION_TYPE_VERTICAL_BOTTOM_TO_TOP: {
            int index = 0;
            for (int i = 1; i < ckFalconFlashWhiteBoundaryValueList.length; i++) {
              double boundaryValue = ckFalconFlashWhiteBoundaryValueList[i];
              if (itemOffsetY > 0 && itemOffsetY < scrollView.getHeight()) {
                if (Math.abs(lastItemY - itemLoc[1]) > scrollView.getHeight() * boundaryValue) {
                  index = i;
                }
              } else {
                // Mirrors the right-to-left rule on the vertical axis: height 800 and fraction
                // 0.3333 need remainOffsetY below about 533.4.
                if (remainOffsetY < scrollView.getHeight() * (1 - boundaryValue)) {
                  index = i;
                }
              }
              if (index != i) {
                break;
              }
            }
            HashMap<String, String> property = new HashMap<String, String>();
            property.put("templateId", ei.templateId);
            property.put("sceneId", ei.sceneId);
            property.put("engineId", ei.engineId);
            property.put("pageId", ei.pageId);
            property.put("isFlashWhite", String.valueOf(index));
            CKLogUtil.i("CKFalconFlashWhite", "upload " + property);
            CKMonitorUtil.applyPerformance(
                ICKPerformanceHandler.PerformanceType.CKAnalyzerFlashWhite,
                "",
                ei.engineId,
                property,
                -1);
          } break;
          // No direction means no upload, but the instance is still notified below.
          case CK_FALCON_SCROLL_DIRECTION_TYPE_NONE:
            break;
          default:
            break;
        }
        // Reached for every direction, including NONE, so a measured check always notifies the
        // instance.
        this.extraInfo.instance.get().checkFlashWhiteFinished();
      }
    }
  }
}
