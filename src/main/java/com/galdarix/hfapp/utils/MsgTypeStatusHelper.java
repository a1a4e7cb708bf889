/*
 * Remembers, for each message page, which filter options the user picked, and copies those picks
 * onto freshly fetched filter data. Page type 0 is the unread page and any other value is the read
 * page. selectMsgTypeDataList stores a page's picks. updateMsgTypeSelect walks the stored groups
 * and children and flips selected flags on the fetched list in place.
 * clearSelectLinkedHashMapCache forgets a page's picks, and the single instance holds both lists
 * for the whole process.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.widget.filterpop.FiltrateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MsgTypeStatusHelper {
    /**
     * Filled lazily by getInstance with double-checked locking, giving one shared instance.
     */
    private static final AtomicReference<MsgTypeStatusHelper> instance = new AtomicReference<>();

    /**
     * 记录未读消息类型筛选列表
     */
    private List<FiltrateBean> unReadMsgSelectList = new ArrayList<>();

    /**
     * 记录已读消息类型筛选列表
     */
    private List<FiltrateBean> yetMsgSelectList = new ArrayList<>();

    private MsgTypeStatusHelper(){}

    public static MsgTypeStatusHelper getInstance(){
        if(instance.get() == null){
            synchronized(MsgTypeStatusHelper.class){
                if(instance.get() == null){
                    instance.set(new MsgTypeStatusHelper());
                }
            }
        }
        return instance.get();
    }

    /**
     * 存储当前选中的类型数据集合
     * @param msgPageType 0代表未读1代表已读
     */
    public void selectMsgTypeDataList(Integer msgPageType, List<FiltrateBean> msgTypeDataList){
        // msgPageType is unboxed, so it must not be null, and msgTypeDataList must be non-null.
        // The stored list is emptied and refilled with the same FiltrateBean objects, so later
        // changes made to them through the caller's list show up here too.
        if(msgPageType == 0){
            if(unReadMsgSelectList == null) return;

            if(unReadMsgSelectList.size() > 0) unReadMsgSelectList.clear();
            unReadMsgSelectList.addAll(msgTypeDataList);
        }else{
            if(yetMsgSelectList == null) return;

            if(yetMsgSelectList.size() > 0) yetMsgSelectList.clear();
            yetMsgSelectList.addAll(msgTypeDataList);
        }
    }

    /**
     * 根据加载消息列表页的数据加载，进行消息类型筛选列表进行选中状态同步
     */
    public List<FiltrateBean> updateMsgTypeSelect(Integer msgPageType, List<FiltrateBean> msgTypeDataFromNetWork){
        // Returns the same list object it was given, with selected flags changed on its children;
        // an empty store leaves it untouched.
        List<FiltrateBean> filtrateSelectBeanList;
        if(msgPageType == 0){
            filtrateSelectBeanList = unReadMsgSelectList;
        }else{
            filtrateSelectBeanList = yetMsgSelectList;
        }

        msgTypeDataFromNetWork = setPageTypeListFromLocalStore(filtrateSelectBeanList,msgTypeDataFromNetWork);
        return msgTypeDataFromNetWork;
    }

    /**
     * msg page type类型从当前消息类型筛选列表和网络获取的消息类型数据进行选中状态同步
     */
    private List<FiltrateBean> setPageTypeListFromLocalStore(List<FiltrateBean> filtrateSelectBeanList, List<FiltrateBean> msgTypeDataFromNetWork) {
        // Each stored child is matched on its own, so one pass over the fetched data runs for
        // every stored child.
        if(filtrateSelectBeanList == null || filtrateSelectBeanList.size() <= 0) return msgTypeDataFromNetWork;

        int localStorageSize = filtrateSelectBeanList.size();
        for(int i=0; i<localStorageSize; i++){
            FiltrateBean filtrateBean = filtrateSelectBeanList.get(i);
            if(filtrateBean == null) continue;

            String typeName = filtrateBean.getTypeName();
            List<FiltrateBean.Children> children = filtrateBean.getChildren();

            //子类子项进行选中状态同步
            if(children != null && children.size() > 0){
                for(FiltrateBean.Children beanFromLocalStore:children){
                    if(beanFromLocalStore == null) continue;

                    msgTypeDataFromNetWork = updateMsgTypeSelectFromLocalStore(msgTypeDataFromNetWork, typeName, beanFromLocalStore);
                }
            }
        }

        return msgTypeDataFromNetWork;
    }

    /**
     * 实际子类子项匹配存储参数选中状态更新
     */
    private List<FiltrateBean> updateMsgTypeSelectFromLocalStore(List<FiltrateBean> msgTypeDataFromNetWork,
                                                                 String typeNameFromLocalStore,
                                                                 FiltrateBean.Children beanFromLocalStore) {
        // Looks for fetched groups whose type name equals the stored one, so each fetched group's
        // type name must be non-null. Example: stored group A with child source 3 selected,
        // fetched group A with children of sources 1 and 3, gives child 3 selected and child 1
        // unchanged.
        int dataSize = msgTypeDataFromNetWork.size();
        boolean isSelectedFromLocalHashMap = beanFromLocalStore.isSelected();
        Integer source = beanFromLocalStore.getSource();
        for(int i=0; i<dataSize; i++){
            FiltrateBean filtrateBeanFromNetWork = msgTypeDataFromNetWork.get(i);
            if(filtrateBeanFromNetWork == null) continue;
            //筛选当前类型item key传值一一匹配
            if(!filtrateBeanFromNetWork.getTypeName().equals(typeNameFromLocalStore)) continue;

            List<FiltrateBean.Children> childrenFromNetWork = filtrateBeanFromNetWork.getChildren();
            if(childrenFromNetWork == null || childrenFromNetWork.size() <= 0) continue;

            int childrenSize = childrenFromNetWork.size();
            for(int j=0; j<childrenSize; j++){
                FiltrateBean.Children childrenFromNetWorkItem = childrenFromNetWork.get(j);
                if(childrenFromNetWorkItem == null) continue;

                //选中状态更新
                if(source == childrenFromNetWorkItem.getSource()){

                    childrenFromNetWorkItem.setSelected(isSelectedFromLocalHashMap);
                    childrenFromNetWork.set(j,childrenFromNetWorkItem);

                    filtrateBeanFromNetWork.setChildren(childrenFromNetWork);
                    msgTypeDataFromNetWork.set(i,filtrateBeanFromNetWork);
                }
            }
            // Stops at the first matching group that has children, so later groups with the same
            // name are not updated. A matching group without children is skipped and the search
            // goes on.
            return msgTypeDataFromNetWork;
        }
        return msgTypeDataFromNetWork;
    }

    /**
     * 清除筛选类型缓存数据
     * @param msgPageType 0代表未读1代表已读
     */
    public void clearSelectLinkedHashMapCache(Integer msgPageType){
        // Only the chosen page's picks are cleared; the other page keeps its list.
        if(msgPageType == 0){
            if(unReadMsgSelectList != null && unReadMsgSelectList.size() > 0) unReadMsgSelectList.clear();
        }else{
            if(yetMsgSelectList != null && yetMsgSelectList.size() > 0) yetMsgSelectList.clear();
        }
    }
}
