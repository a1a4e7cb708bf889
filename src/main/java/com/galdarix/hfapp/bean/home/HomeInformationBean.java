/*
 * Holds a type number and a dialog's buttons: a cancel button, a confirm button and a list of
 * DexBtnsEntity items. The cancel and confirm classes share the same two fields, a name and a url,
 * but they are separate types, so an object of one cannot be assigned to the other's field.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.DexBtnsEntity;
import java.io.Serializable;
import java.util.List;

/**
 * The JSON a message carries in its url: the dialog's buttons.
 */
public class HomeInformationBean implements Serializable {
    /**
     * A primitive int, so it reads 0 when unset.
     */
    private int type;
    private CancelBtnBean cancelBtn;
    private ConfirmBtnBean confirmBtn;
    /**
     * Null until set. The getter returns the stored list itself.
     */
    private List<DexBtnsEntity> dexBtns;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CancelBtnBean getCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtn(CancelBtnBean cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public ConfirmBtnBean getConfirmBtn() {
        return confirmBtn;
    }

    public void setConfirmBtn(ConfirmBtnBean confirmBtn) {
        this.confirmBtn = confirmBtn;
    }

    public List<DexBtnsEntity> getDexBtns() {
        return dexBtns;
    }

    public void setDexBtns(List<DexBtnsEntity> dexBtns) {
        this.dexBtns = dexBtns;
    }

    public static class CancelBtnBean implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Same shape as CancelBtnBean. A field added to one is not present in the other unless it is
     * added there too.
     */
    public static class ConfirmBtnBean implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
