package com.service.iapclient.intent

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens Google Play's subscription centre for this app.
 */
class SubscriptionCenterIntent(context: Context) : Intent(
    ACTION_VIEW,
    Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}")
)
