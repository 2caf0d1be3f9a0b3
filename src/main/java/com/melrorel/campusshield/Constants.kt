/*
 * Build-time settings for the app, kept as top-level values: branding and reseller names,
 * notification channel ids, the server base URL and the path prefixes under it, store links,
 * feature flags, hex colour strings and institution settings. The two colour strings are the
 * defaults PanicSliderFragment falls back to when its arguments carry none.
 */
package com.melrorel.campusshield

const val IS_WHITE_LABEL = true
const val RESELLER_NAME = "ResellerCo"
/**
 * Nullable entries are plain val because Kotlin const cannot hold null.
 */
val RESELLER_TERMS: String? = null

const val APP_NAME = "NotifyHub"
val ASSESSMENT_TERMS: String? = null

const val PRIMARY_NOTIFICATION_CHANNEL_ID = "primary_notification_channel"
const val PRIORITY_NOTIFICATION_CHANNEL_ID = "priority_notification_channel"

const val HIDE_BLUETOOTH = false

const val PACKAGE_NAME = "com.example.notifyhub"

const val BASE_URL = "https://api.service.example"
val APP_COLOR_QUICK_CHATS: String? = null
/**
 * One string holding several domains separated by commas, not a list.
 */
const val WHITE_LABEL_EMAIL_DOMAINS = "members.example,partner.example,affiliate.example"

const val PATH_TO_HEADER_LOGO = "/user_content/logos/"
const val PATH_TO_PROFILE_PIC = "/user_content/profiles/"
const val PATH_TO_RESOURCES = "/user_content/resources/"
const val PATH_TO_MAP_ICONS = "https://maps.google.com/mapfiles/ms/icons/"

const val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.notifyhub"
const val APP_STORE_URL = "https://apps.apple.com/us/app/notifyhub/id0000000000?ls=1"

const val IGNORE_SERVERSIDE_EMAIL_DOMAINS = true
const val ACCESS_POINT_SUBMITTING_ENABLED = false

const val APP_COLOR_PRIMARY = "#080707"
const val APP_COLOR_EMERGENCY = "#e71823"

const val INSTITUTION_TYPE = "organization"
const val INSTITUTION_IDS = "263"
