/*
 * Backs the message list screen. It holds the loaded messages in one LinkedList that the view
 * renders, and it asks HaierInformationModel for pages, source types, reads and deletes. Every
 * reply comes back through one ICommonView callback that dispatches on an API id. Before a
 * request, a write stores its target records in pendingRecords, so that the reply handler knows
 * which rows to drop or mark read; a home-page event then carries those same records. Single reads
 * opened from the list queue in openedRecords and are paired with replies in call order. A 401
 * code or an HTTP 401 sends the view to logout.
 */
package com.galdarix.hfapp.fragment;

import com.galdarix.hfapp.Frame.CommonPresenter;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.bean.information.AllReadInformationEntity;
import com.galdarix.hfapp.bean.information.HaierInformationListBean;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;
import com.galdarix.hfapp.bean.information.MutiDelRefershHomeInformationListEvent;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.HaierInformationModel;
import com.galdarix.hfapp.utils.EventBusManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.HttpException;

/**
 * Logic of the message list (InformationActivity / HaierInformationFragment): keeps the loaded
 * messages, pages them by the last message id (-2 = from the newest) with the stored
 * FilterCondition, and reads/deletes one, several or all of them on the server; answers go back
 * to the HaierInformationView.
 */
public class HaierInformationPresenter extends CommonPresenter {
    /**
     * These are request ids passed to the model and echoed back to callback. The reply handler is
     * chosen by this value, so each id must stay distinct.
     */
    private static final int API_LIST = 1;
    private static final int API_TYPE = 2;
    private static final int API_DELETE_SINGLE = 3;
    private static final int API_DELETE_MULTIPLE = 4;
    private static final int API_READ_MULTIPLE = 5;
    private static final int API_READ_ALL = 6;
    private static final int API_READ_SINGLE = 7;

    /** True while the list is in edit (multi-select) mode. */
    public boolean isEditState = false;

    /**
     * The view renders this same instance, since getInformationListData returns it directly. Every
     * change here must therefore be followed by a view refresh call. The LinkedList allows
     * addFirst for new MQTT messages.
     */
    private final LinkedList<InformationReadBean.DataBean.RecordsBean> informationList = new LinkedList<>();
    /**
     * Holds the last source types from the server. An empty list means none have loaded yet, which
     * is how onResumeInPresenter and onTypeResponse tell a first load from an update.
     */
    private final List<MsgTypeResponseEntity.MsgType> msgTypes = new ArrayList<>();
    /** Message id of the page being loaded: -2 replaces the list, any other id appends. */
    private int requestMessageId = -2;
    /**
     * Replaced rather than appended on each delete or read request. The reply handlers and
     * postHomeRefresh act on whatever it holds when the reply arrives.
     */
    private List<InformationReadBean.DataBean.RecordsBean> pendingRecords = new ArrayList<>();
    /** Messages opened from the list whose read state is being saved. */
    private final List<InformationReadBean.DataBean.RecordsBean> openedRecords = new ArrayList<>();

    /**
     * A missing view drops the reply. Otherwise t[0] is cast to the reply bean type that matches
     * the API id.
     */
    private final ICommonView callback = new ICommonView() {
        @Override
        public void onResponse(int whichApi, Object... t) {
            HaierInformationView view = getInformationView();
            if (view == null) {
                return;
            }
            switch (whichApi) {
                case API_LIST:
                    onListResponse(view, (HaierInformationListBean) t[0]);
                    break;
                case API_TYPE:
                    onTypeResponse(view, (MsgTypeResponseEntity) t[0]);
                    break;
                case API_DELETE_SINGLE:
                case API_DELETE_MULTIPLE:
                    onDeleteResponse(view, whichApi, (ExamineBaseBean) t[0]);
                    break;
                case API_READ_MULTIPLE:
                    onReadResponse(view, (ExamineBaseBean) t[0]);
                    break;
                case API_READ_ALL:
                    onAllReadResponse(view, (AllReadInformationEntity) t[0]);
                    break;
                case API_READ_SINGLE:
                    onOpenedReadResponse(view, (ExamineBaseBean) t[0]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int whichApi, Throwable e) {
            // Dequeued before the view check, so that a failed single read keeps openedRecords in
            // step with outstanding requests even if the screen is gone.
            if (whichApi == API_READ_SINGLE && !openedRecords.isEmpty()) {
                openedRecords.remove(0);
            }
            HaierInformationView view = getInformationView();
            if (view == null) {
                return;
            }
            // An HTTP 401 triggers logout, but the error is still passed to view.onError
            // afterwards.
            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                view.logOutHaierInformation(whichApi);
            }
            view.onError(whichApi, e);
        }
    };

    private HaierInformationView getInformationView() {
        return (HaierInformationView) getView();
    }

    private HaierInformationModel getInformationModel() {
        return (HaierInformationModel) getModel();
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes shows up here too.
     */
    public List<InformationReadBean.DataBean.RecordsBean> getInformationListData() {
        return informationList;
    }

    public void onResumeInPresenter() {
        // Counts per source change as messages are read elsewhere.
        if (!msgTypes.isEmpty()) {
            getInformationTypeFromServer();
        }
    }

    public void getInformationListFromServer(int msgId, int page, int size) {
        HaierInformationModel model = getInformationModel();
        if (model == null) {
            return;
        }
        // Stored before the request so that onListResponse can choose between replacing and
        // appending. For example, msgId -2 clears the list, while msgId 123 appends the page after
        // message 123.
        requestMessageId = msgId;
        // With no stored filter, the request goes out with an empty string for every criterion.
        FilterCondition filter = LocalStoreUtil.get(FilterCondition.class);
        if (filter == null) {
            filter = new FilterCondition();
        }
        // Filter values are passed as search text, source ids, start time, end time and then read
        // state.
        model.getInformationListData(callback, API_LIST, msgId, page, size, filter.getmSearchMsg(), filter.getMessageResource(),
                filter.getmStartTime(), filter.getmEndTime(), filter.getmMsgState());
    }

    public void getInformationTypeFromServer() {
        HaierInformationModel model = getInformationModel();
        if (model != null) {
            model.getInformationType(callback, API_TYPE, null);
        }
    }

    private void onListResponse(HaierInformationView view, HaierInformationListBean bean) {
        // On code 0, records are replaced or appended. The total comes from the server (0 when
        // data is missing) and is shown only while a filter is active.
        if (bean.getCode() == 0) {
            if (requestMessageId == -2) {
                informationList.clear();
            }
            int total = 0;
            if (bean.getData() != null) {
                total = bean.getData().getTotal();
                if (bean.getData().getRecords() != null) {
                    informationList.addAll(bean.getData().getRecords());
                }
            }
            view.refreshAllDataOfList();
            if (isFiltering()) {
                view.showFilterAfterMsgView(total);
            }
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(API_LIST);
        } else {
            view.showToast(bean.getMsg(), 2);
        }
        // Called for every code, after the branch above.
        view.informationResponse();
    }

    /**
     * The filter is active when any of the source ids, start, end, read state or search text is
     * non-empty. The source names and the type list are not checked.
     */
    private boolean isFiltering() {
        FilterCondition filter = LocalStoreUtil.get(FilterCondition.class);
        return filter != null && (StringUtils.isNotEmpty(filter.getMessageResource()) || StringUtils.isNotEmpty(filter.getmStartTime())
                || StringUtils.isNotEmpty(filter.getmEndTime()) || StringUtils.isNotEmpty(filter.getmMsgState())
                || StringUtils.isNotEmpty(filter.getmSearchMsg()));
    }

    private void onTypeResponse(HaierInformationView view, MsgTypeResponseEntity bean) {
        if (bean.getCode() == 0) {
            // A non-empty list before this reply means the call is a refresh, so the view is also
            // told to update its per-source counts.
            boolean update = !msgTypes.isEmpty();
            msgTypes.clear();
            if (bean.getData() != null) {
                msgTypes.addAll(bean.getData());
            }
            view.msgTypeData(msgTypes);
            if (update) {
                view.updateMsgTypeCount();
            }
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(API_TYPE);
        }
    }

    public void selectSingleItem(int position) {
        // position must be within the list, or get throws IndexOutOfBoundsException.
        InformationReadBean.DataBean.RecordsBean bean = informationList.get(position);
        bean.setSelected(!bean.isSelected());
        HaierInformationView view = getInformationView();
        if (view != null) {
            view.notifySingleItemSelectedStateChanged(position);
        }
    }

    public void selectAllOrNothing(boolean select) {
        for (InformationReadBean.DataBean.RecordsBean bean : informationList) {
            bean.setSelected(select);
        }
        HaierInformationView view = getInformationView();
        if (view != null) {
            view.refreshAllDataOfList();
        }
    }

    public void gotoInformationDetails(int position) {
        InformationReadBean.DataBean.RecordsBean bean = informationList.get(position);
        HaierInformationView view = getInformationView();
        if (view == null) {
            return;
        }
        // An unread message is saved as read (as the home page does) and shown read at once.
        HaierInformationModel model = getInformationModel();
        // Only unread messages (readStatus 0) are handled. The flag is set locally before the
        // server answers, and the record is queued so that onOpenedReadResponse can pair the reply
        // with it.
        if (bean.getReadStatus() == 0 && model != null) {
            bean.setReadStatus(1);
            openedRecords.add(bean);
            model.readInformationFromServer(callback, API_READ_SINGLE, String.valueOf(bean.getMessageId()));
            // The per-row notify redraws this row with its new read state.
            view.notifySingleItemSelectedStateChanged(position);
        }
        view.gotoDetailsActivity(bean);
    }

    /** A message read elsewhere (web page / JS API / MQTT): shown read in the list. */
    public void dealReceiveJSApiData(Integer informationId) {
        if (informationId != null) {
            markRead(informationId);
        }
    }

    public void unreadToRead(int messageId) {
        markRead(messageId);
    }

    public void clickPushInformationDetail(Integer informationId) {
        if (informationId != null) {
            markRead(informationId);
        }
    }

    /**
     * Finds the first record with this id. Nothing happens if the id is absent or the record is
     * already read, and the view refreshes only when the status actually changes.
     */
    private void markRead(int messageId) {
        HaierInformationView view = getInformationView();
        for (InformationReadBean.DataBean.RecordsBean bean : informationList) {
            if (bean.getMessageId() == messageId) {
                if (bean.getReadStatus() == 0) {
                    bean.setReadStatus(1);
                    if (view != null) {
                        view.refreshAllDataOfList();
                        view.updateUnreadNumber();
                    }
                }
                return;
            }
        }
    }

    /** A new message from MQTT goes to the top of the list (once). */
    public void receiveMqttInformation(InformationReadBean.DataBean.RecordsBean informationEntity) {
        if (informationEntity == null) {
            return;
        }
        // A linear scan by message id, so a message already present (for example, one loaded by
        // paging) is ignored.
        for (InformationReadBean.DataBean.RecordsBean bean : informationList) {
            if (bean.getMessageId() == informationEntity.getMessageId()) {
                return;
            }
        }
        // Inserted at the head so the newest message is shown first.
        informationList.addFirst(informationEntity);
        HaierInformationView view = getInformationView();
        if (view != null) {
            view.refreshAllDataOfList();
            view.updateUnreadNumber();
        }
        // Source counts are fetched again because a new message changes them.
        getInformationTypeFromServer();
    }

    public void sideslipDeleteRequestServer(int position) {
        HaierInformationModel model = getInformationModel();
        // Out-of-range positions are ignored instead of throwing.
        if (model == null || position < 0 || position >= informationList.size()) {
            return;
        }
        pendingRecords = new ArrayList<>();
        pendingRecords.add(informationList.get(position));
        // With one record, joinIds yields just that id, with no comma.
        model.sideslipDeleteFromServer(callback, API_DELETE_SINGLE, joinIds(pendingRecords));
    }

    public void deleteMultipleRequestServer() {
        HaierInformationModel model = getInformationModel();
        if (model == null) {
            return;
        }
        // If nothing is selected, a toast is shown and no request is sent.
        pendingRecords = selectedRecords();
        if (pendingRecords.isEmpty()) {
            getInformationView().showToast("请选择消息", 2);
            return;
        }
        model.deleteMultipleFromServer(callback, API_DELETE_MULTIPLE, joinIds(pendingRecords));
    }

    public void readMultipleInformationRequestServer() {
        HaierInformationModel model = getInformationModel();
        if (model == null) {
            return;
        }
        pendingRecords = selectedRecords();
        if (pendingRecords.isEmpty()) {
            getInformationView().showToast("请选择消息", 2);
            return;
        }
        model.readInformationFromServer(callback, API_READ_MULTIPLE, joinIds(pendingRecords));
    }

    /**
     * Nothing is stored before this request; onAllReadResponse builds pendingRecords from the
     * whole list after a success.
     */
    public void allReadInformationRequestServer() {
        HaierInformationModel model = getInformationModel();
        if (model != null) {
            model.allReadInformationFromServer(callback, API_READ_ALL);
        }
    }

    private List<InformationReadBean.DataBean.RecordsBean> selectedRecords() {
        List<InformationReadBean.DataBean.RecordsBean> selected = new ArrayList<>();
        for (InformationReadBean.DataBean.RecordsBean bean : informationList) {
            if (bean.isSelected()) {
                selected.add(bean);
            }
        }
        return selected;
    }

    /**
     * Joins message ids with commas and no spaces. For example, ids 5, 9 and 12 give "5,9,12", and
     * an empty list gives an empty string.
     */
    private static String joinIds(List<InformationReadBean.DataBean.RecordsBean> records) {
        StringBuilder ids = new StringBuilder();
        for (InformationReadBean.DataBean.RecordsBean bean : records) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(bean.getMessageId());
        }
        return ids.toString();
    }

    private void onDeleteResponse(HaierInformationView view, int whichApi, ExamineBaseBean bean) {
        if (bean.getCode() == 0) {
            // A row is removed when pendingRecords contains it. The iterator's own remove avoids
            // ConcurrentModificationException during the walk.
            Iterator<InformationReadBean.DataBean.RecordsBean> iterator = informationList.iterator();
            while (iterator.hasNext()) {
                if (pendingRecords.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            postHomeRefresh();
            // Only a multi-delete leaves edit mode; a swipe delete keeps the current mode.
            if (whichApi == API_DELETE_MULTIPLE) {
                view.closeEdit();
            }
            view.refreshAllDataOfList();
            view.updateUnreadNumber();
            getInformationTypeFromServer();
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(whichApi);
        } else {
            view.showToast(bean.getMsg(), 2);
        }
    }

    private void onReadResponse(HaierInformationView view, ExamineBaseBean bean) {
        if (bean.getCode() == 0) {
            // Records are marked read only after the server confirms, unlike single opens, which
            // are marked before the request.
            for (InformationReadBean.DataBean.RecordsBean record : pendingRecords) {
                record.setReadStatus(1);
            }
            postHomeRefresh();
            view.closeEdit();
            view.refreshAllDataOfList();
            view.updateUnreadNumber();
            getInformationTypeFromServer();
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(API_READ_MULTIPLE);
        } else {
            view.showToast(bean.getMsg(), 2);
        }
    }

    private void onOpenedReadResponse(HaierInformationView view, ExamineBaseBean bean) {
        // The oldest queued record is taken whatever the code, which pairs replies with requests
        // in the order they were sent. On failure, the local read flag set in
        // gotoInformationDetails stays as it is.
        List<InformationReadBean.DataBean.RecordsBean> opened = new ArrayList<>();
        if (!openedRecords.isEmpty()) {
            opened.add(openedRecords.remove(0));
        }
        if (bean.getCode() == 0) {
            MutiDelRefershHomeInformationListEvent event = new MutiDelRefershHomeInformationListEvent();
            event.setRefershRecordsBean(opened);
            EventBusManager.post(event);
            view.updateUnreadNumber();
            getInformationTypeFromServer();
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(API_READ_SINGLE);
        }
    }

    private void onAllReadResponse(HaierInformationView view, AllReadInformationEntity bean) {
        if (bean.getCode() == 0) {
            // A copy of the whole loaded list becomes pendingRecords, so the home-page event names
            // every loaded record, including those that were already read.
            pendingRecords = new ArrayList<>(informationList);
            for (InformationReadBean.DataBean.RecordsBean record : informationList) {
                record.setReadStatus(1);
            }
            postHomeRefresh();
            view.refreshAllDataOfList();
            view.updateUnreadNumber();
            getInformationTypeFromServer();
        } else if (bean.getCode() == 401) {
            view.logOutHaierInformation(API_READ_ALL);
        } else {
            view.showToast(bean.getMsg(), 2);
        }
    }

    /** The home page drops the messages read or deleted here from its unread list. */
    private void postHomeRefresh() {
        MutiDelRefershHomeInformationListEvent event = new MutiDelRefershHomeInformationListEvent();
        event.setRefershRecordsBean(pendingRecords);
        EventBusManager.post(event);
    }

    /** Empties the stored filter and unticks the given sources. */
    public void clearFilterCondition(List<MsgTypeResponseEntity.MsgType> types) {
        // A fresh FilterCondition holds only empty strings, so saving it clears every stored
        // criterion. The list is not reloaded here.
        FilterCondition filter = new FilterCondition();
        LocalStoreUtil.save(filter);
        // types may be null; otherwise each source is unticked in place.
        if (types != null) {
            for (MsgTypeResponseEntity.MsgType type : types) {
                type.setSelect(false);
            }
        }
    }

    public void closeFilter() {
        HaierInformationView view = getInformationView();
        if (view != null) {
            view.closeFilterAfterMsgView();
        }
    }

    public void closeEditClick() {
        HaierInformationView view = getInformationView();
        if (view != null) {
            view.closeEdit();
        }
    }
}
