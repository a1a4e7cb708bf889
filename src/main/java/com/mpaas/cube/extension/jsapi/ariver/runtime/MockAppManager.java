/*
 * Implements AppManager as the parent for CubeApp without tracking any apps or children. App
 * lookups and startApp return null. The child-list methods store nothing: pushChild discards its
 * node, so getChildCount stays 0 and peekChild and popChild return null. Its node id is 0, its
 * parent is always null, and parcelling writes no data.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.os.Bundle;
import android.os.Parcel;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;
import com.alibaba.ariver.kernel.api.security.Group;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

import java.util.List;
import java.util.Stack;

public class MockAppManager implements AppManager {

    @Override
    public Stack<App> getAppStack() {
        // There is no stack to return, so code that walks the app stack receives null.
        return null;
    }

    @Override
    public App preCreateApp(String appId, Bundle startParams, Bundle sceneParams) {
        return null;
    }

    @Override
    public App startApp(String appId, Bundle startParams, Bundle sceneParams) {
        // Neither preCreateApp nor startApp creates anything; both return null.
        return null;
    }

    @Override
    public App findApp(long nodeId) {
        // Each find method here returns null for any id, token or appId.
        return null;
    }

    @Override
    public App findAppByToken(long startToken) {
        return null;
    }

    @Override
    public App findAppByAppId(String appId) {
        return null;
    }

    @Override
    public App findTopApp() {
        return null;
    }

    @Override
    public App findTopAppById(String appId) {
        return null;
    }

    @Override
    public void exitApp(long nodeId) {

    }

    @Override
    public int describeContents() {
        // Returning 0 means the Parcelable holds no file descriptors.
        return 0;
    }

    @Override
    public List<Permission> usePermissions() {
        return null;
    }

    @Override
    public void inquiry(List<? extends Permission> permissions, Accessor.InquiryCallback callback) {

    }

    @Override
    public Group getGroup() {
        return null;
    }

    @Override
    public Node getParentNode() {
        return null;
    }

    @Override
    public void setParentNode(Node node) {

    }

    @Override
    public long getNodeId() {
        // Every instance reports node id 0.
        return 0;
    }

    @Override
    public Node getChild(long nodeId) {
        return null;
    }

    @Override
    public boolean isChildless() {
        // Returns false whatever has been pushed, while getChildCount still reports 0.
        return false;
    }

    @Override
    public <T extends Node> T bubbleFindNode(Class<T> type) {
        return null;
    }

    @Override
    public Node getChildAt(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public Node peekChild() {
        return null;
    }

    @Override
    public void pushChild(Node node) {

    }

    @Override
    public int getIndexOfChild(Node node) {
        // Returns 0 for any node, including one that was never added, rather than -1.
        return 0;
    }

    @Override
    public Node popChild() {
        return null;
    }

    @Override
    public boolean removeChild(Node node) {
        return false;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public InstanceType getInstanceType() {
        return null;
    }

    /**
     * Writes nothing, so a parcelled copy carries no state.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
