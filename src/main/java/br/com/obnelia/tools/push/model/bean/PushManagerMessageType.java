/*
 * Lists the lifecycle events: setup done, registration finished, and failures of FCM or tag
 * registration and deregistration.
 */
package br.com.obnelia.tools.push.model.bean;

/**
 * The kinds of event that PushManager posts on its bus.
 */
public enum PushManagerMessageType {
    PUSH_MANAGER_INITIALIZED,
    PUSH_REGISTRATION_FINISHED,
    FCM_REGISTRATION_FAILED,
    FCM_DEREGISTRATION_FAILED,
    TAGS_REGISTRATION_FAILED,
    TAGS_DEREGISTRATION_FAILED
}
