/*
 * Times template creation and rendering per page, and uploads a summary of each page's timeline
 * when the page ends or the app goes to background. startPage opens a page and stores its start
 * time. record and recordCreateInstance then add create and render spans keyed by scene id.
 * Recording stops per page through stopRecord, through stopRecordAll, or automatically after the
 * first render start, and upload turns the spans into offsets from the page start. One shared
 * instance holds all state, gated on the "ck_falcon_t2" config equalling "Y", read once.
 */
package com.dalvebex.cube.cubecore.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CKFalconPageT2 {
  /**
   * Used to post the automatic stop after a page's first render start.
   */
  private static Handler sMainHandler = new Handler(Looper.getMainLooper());
  /**
   * State for one page: its start time, whether new spans may still be recorded, and the create
   * and render spans keyed by scene id.
   */
  public class CKFalconPageInfo {
    public boolean enable = true;
    public long start = 0;
    public String pageId;
    public String engineId;

    private ConcurrentHashMap<String, CKSceneInfo> createMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, CKSceneInfo> renderMap = new ConcurrentHashMap();
  }
  /**
   * One timed span. end stays 0 until an end record arrives, which is how upload recognises
   * unfinished render spans.
   */
  public class CKSceneInfo {
    public long start = 0;
    public long end = 0;
    public String templateId;
  }
  private boolean enable = false;
  /**
   * Open pages by id; entries leave only through endPage.
   */
  private ConcurrentHashMap<String, CKFalconPageInfo> pageMap = new ConcurrentHashMap();
  /**
   * Ids whose automatic stop has been posted. Ids are only ever added, so the stop is posted once
   * per id.
   */
  private Set<String> pages = new HashSet<String>();
  public enum CKFalconRecordType{
        CK_FALCON_T2_CREATE_START,
        CK_FALCON_T2_CREATE_END,
        CK_FALCON_T2_RENDER_START,
        CK_FALCON_T2_RENDER_END,
  }
  private CKFalconPageT2() {
    String configValue = CKConfigUtil.getSingleConfig("ck_falcon_t2");
    CKLogUtil.i("CKFalconPageT2", "init " + configValue);
    enable = TextUtils.equals(configValue,"Y");
  }

  /**
   * Lazy holder: the instance, and its config read, are created on the first call. Class
   * initialisation makes that happen once.
   */
  public static CKFalconPageT2 instance(){
        return CKFalconPageT2.InstanceHolder.INSTANCE;
    }
  private static class InstanceHolder {
        private static final CKFalconPageT2 INSTANCE = new CKFalconPageT2();
    }
  // 页面开始
  public void startPage(String pageId) {
    if(!enable){
      return;
    }
      CKLogUtil.i("CKFalconPageT2","start " + pageId);
      if (null == pageId) {
          return;
      }
      final long currentMs = SystemClock.elapsedRealtime();
      // A repeated startPage keeps the first start time and any spans already recorded.
      CKFalconPageInfo oInfo = this.pageMap.get(pageId);
      if (oInfo == null) {
          oInfo = new CKFalconPageInfo();
          oInfo.start = currentMs;
          oInfo.pageId = pageId;
          this.pageMap.put(pageId, oInfo);
      }
  }
  // 页面结束
  public void endPage(String pageId){
    if(!enable){
      return;
    }
    CKLogUtil.i("CKFalconPageT2","end " + pageId);
    if (null == pageId) {
      return;
    }
    // Marks the page stopped, uploads it, then drops it, so later records for this id find no page
    // and are ignored.
    stopRecord(pageId);

    CKFalconPageInfo info =  this.pageMap.get(pageId);
    if(info!=null){
      upload(info);
      this.pageMap.remove(pageId);
    }
  }

  // 分段记录和校验
  public void record(String pageId, String sceneId, String templateId, String engineId, CKFalconRecordType recordType,long timeStamp){
    if(!enable){
      return;
    }
    CKLogUtil.d("CKFalconPageT2","record " + pageId + " " + sceneId + " " + recordType.ordinal());
    if (null == pageId || null == sceneId) {
      return;
    }
    // 0 means the caller gave no time, so the elapsed-realtime clock is used. Callers that pass
    // their own times must use the same clock, because upload subtracts the page start.
    if(timeStamp == 0){
      timeStamp = SystemClock.elapsedRealtime();
    }

    CKFalconPageInfo oInfo = this.pageMap.get(pageId);
    if (oInfo == null) {
      return;
    }
    // The first render start of a page posts stopRecord to the main thread. Render starts recorded
    // before that message runs still count; later ones are refused.
    if(recordType!=null && recordType == CKFalconRecordType.CK_FALCON_T2_RENDER_START){
      if(!this.pages.contains(pageId)){
        this.pages.add(pageId);
        Runnable delayRunner = new Runnable() {
            @Override
            public void run() {
                CKLogUtil.i("CKFalconPageT2","a batch end Stop!!!!!");
                stopRecord(pageId);
            }
        };
        sMainHandler.post(delayRunner);
      }
    }

    // After a stop only end records are accepted, so spans that are already open can still close.
    boolean isStartRecord = (recordType == CKFalconRecordType.CK_FALCON_T2_CREATE_START || recordType == CKFalconRecordType.CK_FALCON_T2_RENDER_START);
    if (!oInfo.enable && isStartRecord) {
      return;
    }
    oInfo.engineId = engineId;
    switch(recordType){
      // A repeated create start replaces the earlier span.
      case CK_FALCON_T2_CREATE_START:{
        CKSceneInfo sceneInfo = new CKSceneInfo();
        sceneInfo.templateId = templateId;
        sceneInfo.start = timeStamp;
        oInfo.createMap.put(sceneId,sceneInfo);
      }
      break;
      case CK_FALCON_T2_CREATE_END:{
        CKSceneInfo sceneInfo = oInfo.createMap.get(sceneId);
        if(sceneInfo!=null){
          sceneInfo.end = timeStamp;
        }
      }
      break;
      // A repeated render start keeps the first start time.
      case CK_FALCON_T2_RENDER_START:{
        CKSceneInfo sceneInfo = oInfo.renderMap.get(sceneId);
        if(sceneInfo==null){
          sceneInfo = new CKSceneInfo();
          sceneInfo.templateId = templateId;
          sceneInfo.start = timeStamp;
          oInfo.renderMap.put(sceneId,sceneInfo);
        }
      }
      break;
      case CK_FALCON_T2_RENDER_END:{
        CKSceneInfo sceneInfo = oInfo.renderMap.get(sceneId);
        if(sceneInfo!=null){
          sceneInfo.end = timeStamp;
        }
      }
      break;
    }
  }

  /**
   * Records a create span whose start and end are both known. Unlike record, it refuses the span
   * entirely once the page is stopped.
   */
  public void recordCreateInstance(String pageId, String sceneId, String templateId, String engineId,long start,long end){
    if(!enable){
      return;
    }
    CKLogUtil.d("CKFalconPageT2","recordCreate " + pageId + " " + sceneId);
    if (null == pageId || null == sceneId) {
      return;
    }
    CKFalconPageInfo oInfo = this.pageMap.get(pageId);
    if (oInfo == null) {
      return;
    }
    if(!oInfo.enable){
      return;
    }
    oInfo.engineId = engineId;

    CKSceneInfo sceneInfo = new CKSceneInfo();
    sceneInfo.templateId = templateId;
    sceneInfo.start = start;
    sceneInfo.end = end;
    oInfo.createMap.put(sceneId,sceneInfo);
  }

  /**
   * Drops only the render span. It is not gated on the config, but with the config off pageMap
   * stays empty.
   */
  public void removeSceneInfo(String pageId,String sceneId){
    if (null == pageId || null == sceneId) {
      return;
    }
    CKFalconPageInfo oInfo = this.pageMap.get(pageId);
    if(oInfo!=null){
      oInfo.renderMap.remove(sceneId);
    }
  }
  // 停止录制
  public void stopRecord(String pageId){
    if(!enable){
      return;
    }
    CKLogUtil.d("CKFalconPageT2","stop " + pageId);
    if (null == pageId) {
      return;
    }
    CKFalconPageInfo oInfo = this.pageMap.get(pageId);
    if(oInfo!=null){
      oInfo.enable = false;
    }
  }
  // 停止录制全部页面
  public void stopRecordAll(){
    if(!enable){
      return;
    }
    CKLogUtil.d("CKFalconPageT2","stopAll ");
      Iterator<CKFalconPageInfo> iter = this.pageMap.values().iterator();
      while (iter.hasNext()) {
        CKFalconPageInfo oInfo = iter.next();
        oInfo.enable = false;
      }
  }

  /**
   * Stops every page first, so tryUpload then uploads all of them.
   */
  public void onBackground(){
    if(!enable){
      return;
    }
    stopRecordAll();
    tryUpload();
  }
  // 尝试上传
  public void tryUpload(){
    if(!enable){
      return;
    }
    Iterator<CKFalconPageInfo> iter = this.pageMap.values().iterator();
      while (iter.hasNext()) {
        CKFalconPageInfo oInfo = iter.next();
        if (!oInfo.enable) {
          upload(oInfo);
          oInfo.createMap.clear();
          oInfo.renderMap.clear();
        }
    }
  }
  // 拼接字符串
  public void upload(CKFalconPageInfo pInfo){
    if(!enable){
      return;
    }
    CKLogUtil.d("CKFalconPageT2","upload " + pInfo);
    if(pInfo == null){
      return;
    }
    if(pInfo.engineId == null){
      return;
    }
    if(pInfo.renderMap.isEmpty()){
      return;
    }
    HashMap<String, String> property = new HashMap<String, String>();
    Iterator<CKSceneInfo> citer = pInfo.createMap.values().iterator();
    long cmax = 0;
    long cmin = 0;
    int i = 0;
    while (citer.hasNext()) {
      CKSceneInfo sceneInfo = citer.next();
      long start = sceneInfo.start - pInfo.start;
      long end = sceneInfo.end - pInfo.start;
      String start_key = "P" + i + "cs";
      String end_key = "P" + i + "ce";
      String template_key = "P" + i + "ct";
      property.put(start_key, String.valueOf(start));
      property.put(end_key, String.valueOf(end));
      if(sceneInfo.templateId != null){
        property.put(template_key,sceneInfo.templateId);
      }
      if(cmax <= end){
        cmax = end;
      }
      // A cmin of 0 is read as unset, so the next start replaces it.
      if(cmin == 0){
        cmin = start;
      }
      if(cmin > start){
        cmin = start;
      }
      i++;
    }
    int createCount = i;
    Iterator<CKSceneInfo> riter = pInfo.renderMap.values().iterator();
    long tmax = 0;
    long rmin = 0;
    i = 0;
    while (riter.hasNext()) {
      CKSceneInfo sceneInfo = riter.next();
      long start = sceneInfo.start - pInfo.start;
      long end = sceneInfo.end - pInfo.start;
      // A render span without an end comes out non-positive and is skipped, but i still advances.
      // Key indexes can therefore have gaps, and RC counts skipped spans too.
      if(end<=0){
        i++;
        continue;
      }
      if(end>tmax){
        tmax = end;
      }
      String start_key = "P" + i + "rs";
      String end_key = "P" + i + "re";
      String template_key = "P" + i + "rt";
      property.put(start_key, String.valueOf(start));
      property.put(end_key, String.valueOf(end));
      if(sceneInfo.templateId != null){
        property.put(template_key,sceneInfo.templateId);
      }
      if(rmin == 0){
        rmin = start;
      }
      if(rmin > start){
        rmin = start;
      }
      i++;
    }
    // With no finished render span, nothing is uploaded.
    if(tmax<=0){
      return;
    }
    property.put("page", pInfo.pageId);
    property.put("T2", String.valueOf(tmax));
    property.put("FC", String.valueOf(cmin));
    property.put("FR", String.valueOf(rmin));
    property.put("CC", String.valueOf(createCount));
    property.put("RC", String.valueOf(i));
    // Gap from the latest create end to the earliest render start; it is negative when they
    // overlap.
    property.put("C-R",String.valueOf(rmin-cmax));
    CKLogUtil.i("CKFalconPageT2","upload " + property);

    CKMonitorUtil.applyPerformance(
        ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconT2,
        "",
        pInfo.engineId,
        property,
        -1);
  }
}
