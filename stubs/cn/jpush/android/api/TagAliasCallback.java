/** Stand-in for JPush (cn.jpush.android.api, not served): the result callback of an alias/tag request. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
