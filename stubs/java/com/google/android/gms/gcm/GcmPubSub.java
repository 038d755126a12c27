// Stand-in for Google Cloud Messaging (not served by any registry): topic subscriptions, kept in TOPICS for inspection.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    public static final Set<String> TOPICS = Collections.synchronizedSet(new HashSet<String>());
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        TOPICS.add(topic);
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
        TOPICS.remove(topic);
    }
}
