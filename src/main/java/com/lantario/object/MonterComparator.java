/*
 * Orders ObjMonter entries by one key picked by the type code: 1 is the date, 2 element, 3 level,
 * 4 rate, 5 the favorite flag and 6 number. It returns the result value when the first key is
 * larger and its negation when it is smaller.
 */
package com.lantario.object;

import java.util.Comparator;

public class MonterComparator implements Comparator<ObjMonter> {
	private int mResult;
	private int mType;

	public MonterComparator(int _result, int _type) {
		this.mResult = _result;
		this.mType = _type;
	}

	@Override
	public int compare(ObjMonter object1, ObjMonter object2) {
		long long1;
		long long2;

		// Any null makes the pair compare equal, so nulls keep no fixed place; FriendComparator
		// instead moves them to one end.
		if ((object1 == null) && (object2 == null)) {
			return 0;
		} else if ((object1 == null) && (object2 != null)) {
			return 0;
		} else if ((object1 != null) && (object2 == null)) {
			return 0;
		} else {
			long1 = 0;
			long2 = 0;
			switch (this.mType) {
			case 1:
				long1 = object1.getDateLong();
				long2 = object2.getDateLong();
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

				// Favorite maps to 1 and non-favorite to -1; only their order matters, so with
				// result -1 favorites come first.
				if (location1)
					long1 = 1;
				else
					long1 = -1;

				if (location2)
					long2 = 1;
				else
					long2 = -1;
				break;
			case 6:
				long1 = object1.getmNum();
				long2 = object2.getmNum();
				break;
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
