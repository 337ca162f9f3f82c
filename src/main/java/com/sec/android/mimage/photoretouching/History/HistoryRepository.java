/*
 * Process-wide singleton, created eagerly, that keeps History objects by id in a list. getHistory
 * returns the first entry with an equal id, or null. addHistory replaces an entry with the same id
 * in place or appends, so it never adds a second entry for one id.
 */
package com.sec.android.mimage.photoretouching.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepository {

	private static HistoryRepository mHistoryRepository = new HistoryRepository();

	private List<History> mHistoryList = null;

	private HistoryRepository() {
		mHistoryList = new ArrayList<History>();
	}

	public static HistoryRepository getInstance() {
		return mHistoryRepository;
	}

	public History getHistory(String id) {
		for(History his : mHistoryList) {
			if (his.getId().equals(id)) {
				return his;
			}
		}
		return null;
	}

	public void addHistory(History history) {
		int i = 0;
		for (i = 0; i < mHistoryList.size(); i++) {
			if(history.getId().equals(mHistoryList.get(i).getId())) {
				break;
			}
		}
		if( i < mHistoryList.size()) {
			mHistoryList.set(i, history);
		} else {
			mHistoryList.add(history);
		}
	}

	public void clear() {
		mHistoryList.clear();
	}

}
