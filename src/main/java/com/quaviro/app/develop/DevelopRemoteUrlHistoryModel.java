/*
 * Stores one remote URL history entry, a URL with the date it was last used, as a database model
 * with static queries to list, delete and look up entries. Entries are listed most recently used
 * first, and delete and lookup match on the exact URL.
 */
package com.quaviro.app.develop;

import com.quaviro.android.dbflow.sql.language.Delete;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.structure.BaseModel;
import com.quaviro.app.develop.data.IDevelopRemoteUrlHistoryModel;

import java.util.Date;
import java.util.List;

public class DevelopRemoteUrlHistoryModel extends BaseModel implements IDevelopRemoteUrlHistoryModel {
    protected String url;

    protected Date lastUsedDate;

    public static List<DevelopRemoteUrlHistoryModel> getHistorys() {
        // Sorts by lastUsedDate descending (false means not ascending) and caps the result at 50
        // rows, so older entries stay stored but are not returned.
        return new Select().from(DevelopRemoteUrlHistoryModel.class)
                .orderBy(DevelopRemoteUrlHistoryModel_Table.lastUsedDate, false)
                .limit(50).queryList();
    }

    public static void delete(String url) {
        // Removes every row whose URL equals the argument; if nothing matches, nothing is removed.
        new Delete().from(DevelopRemoteUrlHistoryModel.class).where(DevelopRemoteUrlHistoryModel_Table.url.eq(url)).execute();
    }

    public static DevelopRemoteUrlHistoryModel getByUrl(String url) {
        // querySingle yields one matching row, or null when no row has this URL.
        return new Select().from(DevelopRemoteUrlHistoryModel.class).where(DevelopRemoteUrlHistoryModel_Table.url.eq(url)).querySingle();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }
}
