package com.ixderel.ketang.app.nim.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * The online state shown beside contacts.
 */
public class NimOnlineStateContentProvider implements OnlineStateContentProvider {
}
