/*
 * Tests that SdkManager's help calls open the Helpshift conversation and FAQ screens with the keys
 * from the SDK settings, and that subscribeTopic passes the topic to FirebaseMessaging.
 */
package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.sylavik.games.sdk.SdkTestCase;

import java.util.Arrays;

import org.junit.Test;

public class HelpAndTopicTest extends SdkTestCase {

    @Test
    public void helpOpensConversationAndFaqsWithTheSettingsKeys() {
        // shown is static and keeps screens from other tests, so it is cleared first.
        Support.shown.clear();
        SdkManager.showConversation();
        SdkManager.showFaqs();
        assertEquals(Arrays.asList("conversation", "faqs"), Support.shown);
        assertEquals("ujoy_demo_help_key", Core.apiKey);
        assertEquals("ujoy-demo.helpshift.com", Core.domain);
        assertEquals("ujoy_demo_help_app", Core.appId);
    }

    @Test
    public void subscribeTopicReachesFirebaseMessaging() {
        // The topics list belongs to the shared instance and may hold earlier subscriptions, so it
        // is cleared first.
        FirebaseMessaging.getInstance().topics.clear();
        SdkManager.subscribeTopic("news");
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
    }
}
