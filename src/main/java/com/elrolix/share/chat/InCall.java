package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

/**
 * The screen of a running call; BaseActivity shows no in-app notices over it.
 */
public class InCall extends BaseActivity {
}
