package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

/**
 * The incoming-call screen, started by CallServiceJob with the extras kind, user, user_name,
 * room_id and message_id.
 */
public class CallComing extends BaseActivity {
}
