package com.telteza.kanzmedia

private const val CHANNEL_PROGRESS = "downloader_progress_channel_v2"
private const val CHANNEL_COMPLETED = "downloader_completed_channel"
/**
 * Distinct IDs keep the progress and quick-service notifications from replacing each other.
 */
private const val PROGRESS_NOTIF_ID = 1001
private const val QUICK_SERVICE_NOTIF_ID = 1002
private const val CHANNEL_QUICK_SERVICE = "downloader_quick_service_channel"
