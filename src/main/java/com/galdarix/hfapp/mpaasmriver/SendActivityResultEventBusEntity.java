package com.galdarix.hfapp.mpaasmriver;

/**
 * An activity result handed to MriverCallbackCameraMsg. Nothing in the tree builds or reads one,
 * so it carries no members yet.
 */
public class SendActivityResultEventBusEntity {
}
