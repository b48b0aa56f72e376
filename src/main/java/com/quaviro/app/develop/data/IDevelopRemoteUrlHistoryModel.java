/*
 * Describes one remote url history entry: a url with its last used date.
 */
package com.quaviro.app.develop.data;

import java.io.Serializable;
import java.util.Date;

public interface IDevelopRemoteUrlHistoryModel extends Serializable {
    String getUrl();

    Date getLastUsedDate();

    void setLastUsedDate(Date date);

    void setUrl(String url);
}
