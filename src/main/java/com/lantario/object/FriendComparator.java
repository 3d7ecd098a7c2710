/*
 * Orders ObjFriend entries by one key chosen by the type code: 1 is the last-visit date, 2
 * element, 3 level, 4 rate, 5 the favorite flag and 6 ranking. The result value is returned when
 * the first key is larger and its negation when it is smaller. So a result of 1 sorts ascending
 * and -1 sorts descending.
 */
package com.lantario.object;

import com.lantario.utils.Utils;

import java.util.Comparator;

public class FriendComparator implements Comparator<ObjFriend> {
	private int mResult;
	private int mType;

	public FriendComparator(int _result, int _type) {
		this.mResult = _result;
		this.mType = _type;
	}

	@Override
	public int compare(ObjFriend object1, ObjFriend object2) {
		long long1;
		long long2;

		// A null friend counts as larger: with result 1, compare(null, x) returns 1 and nulls sort
		// to the end; with -1 they sort first.
		if (object1 == null && object2 == null) {
			return 0;
		} else if (object1 == null && object2 != null) {
			return this.mResult;
		} else if (object1 != null && object2 == null) {
			return -this.mResult;
		} else {
			long1 = 0;
			long2 = 0;
			switch (this.mType) {
			case 1:
				long1 = Utils.getStrDateToLong(object1.getMlastVist());
				long2 = Utils.getStrDateToLong(object2.getMlastVist());
				break;
			case 2:
				long1 = object1.getmElement();
				long2 = object2.getmElement();
				break;
			case 3:
				long1 = object1.getmLv();
				long2 = object2.getmLv();
				break;
			case 4:
				long1 = object1.getmRate();
				long2 = object2.getmRate();
				break;
			case 5:
				boolean location1 = object1.ismFavorite();
				boolean location2 = object2.ismFavorite();

				if (location1)
					long1 = 1;
				else
					long1 = 0;

				if (location2)
					long2 = 1;
				else
					long2 = 0;
				break;
			case 6:
				long1 = object1.getmRanking();
				long2 = object2.getmRanking();
				break;
			// Any other type code leaves both keys at 0, so every pair compares equal and a stable
			// sort keeps the input order.
			default:
				break;
			}
		}

		if (long1 > long2) {
			return this.mResult;
		} else if (long1 < long2) {
			return -this.mResult;
		}
		return 0;
	}
}
