/*
 * Keeps the set of subscribed push tags in shared preferences together with a pending flag, and
 * sends them to the register server. Adding or removing tags stores the new full set with the flag
 * raised. A successful registration stores the sent tags with the flag lowered, so
 * hasPendingRegistrations tells whether the stored set still needs sending. Both preferences are
 * always written together through saveTags.
 */
package br.com.obnelia.tools.push.model.business;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.push.model.bean.PushBORegisterParamBean;
import br.com.obnelia.tools.push.model.bean.RegisterTagsResponseBean;
import br.com.obnelia.tools.request.model.business.RequestBO;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the subscribed tags on the device, with whether they still wait to be registered, and
 * registers them on the push server.
 */
class PushBO {

    private static final String TAGS_KEY = "PUSH_SUBSCRIBED_TAGS";
    private static final String PENDING_KEY = "PUSH_PENDING_REGISTRATION";
    private static final String REQUEST_TAG = "PushBO";

    private final RequestBO mRequestBO = new RequestBO();

    boolean hasPendingRegistrations(final Context pContext) {
        // Defaults to false when the flag was never stored.
        return SharedPreferencesManager.readPreferenceBoolean(pContext, PENDING_KEY, false);
    }

    /**
     * @return the subscribed tags kept on the device, or null when none were ever kept
     */
    Set<String> getTagsForRegistration(final Context pContext) {
        return SharedPreferencesManager.readPreferenceStringSet(pContext, TAGS_KEY);
    }

    void addTagsForRegistration(final Context pContext, final List<String> pAllSubscribedTags) {
        // The given list replaces the stored set rather than adding to it, so it must hold every
        // subscribed tag; duplicates collapse into one.
        saveTags(pContext, new HashSet<>(pAllSubscribedTags), true);
    }

    void removeTagsFromRegistration(final Context pContext, final List<String> pRemovedTags) {
        final Set<String> lTags = new HashSet<>();
        final Set<String> lStoredTags = getTagsForRegistration(pContext);
        // With no stored set yet, removal starts from an empty set, so the result is empty and
        // still marked pending.
        if (lStoredTags != null) {
            lTags.addAll(lStoredTags);
        }
        lTags.removeAll(pRemovedTags);
        saveTags(pContext, lTags, true);
    }

    /**
     * Posts the token, app, platform and tags to the register address; a successful answer keeps
     * the sent tags as registered (unless the subscription state is to be kept) before the
     * listener hears it on the main thread.
     */
    void registerTags(final PushBORegisterParamBean pParam) {
        final Map<String, Object> lBody = new LinkedHashMap<>();
        lBody.put("token", pParam.getToken());
        lBody.put("app", pParam.getApp());
        lBody.put("platform", pParam.getPlatform());
        // The tags are sent as the given list, in its order and with any duplicates, not as the
        // stored set.
        lBody.put("tags", pParam.getTags());
        mRequestBO.executeJsonRequest(mRequestBO.createRequest(pParam.getUrl(), RequestMethod.POST, REQUEST_TAG, null),
                pParam.getRequestListener(), (RegisterTagsResponseBean pResponse) -> {
                    // Only a non-blank success text updates storage; otherwise the stored tags and
                    // the pending flag stay untouched. The answer is returned either way for the
                    // listener.
                    if (StringUtils.isNotBlank(pResponse.getSuccess()) && !pParam.isKeepSubscriptionState()) {
                        saveTags(pParam.getContext(), new HashSet<>(pParam.getTags()), false);
                    }
                    return pResponse;
                }, RegisterTagsResponseBean.class, null, lBody, null, false, false);
    }

    private void saveTags(final Context pContext, final Set<String> pTags, final boolean pPending) {
        SharedPreferencesManager.writePreferenceStringSet(pContext, TAGS_KEY, pTags);
        SharedPreferencesManager.writePreferenceBoolean(pContext, PENDING_KEY, pPending);
    }
}
