/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the kit's base activity. */
package com.netease.nim.uikit.common.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {
}
