/*
 * Models the fragments a user holds for a monster. Each ObjFragment is one row with its ids,
 * count, position and status. The nested MonterFragment groups the rows for one monster id
 * together with that monster's name and full avatar. One constructor builds the group from the
 * user's fragment rows, and the other builds a complete set of nine from an ObjMonter.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.entitty.MasterData;
import com.lantario.entitty.UserData;
import com.lantario.monter.MonterActivity;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ObjFragment {
	private int fragmentId;
	private int fragmentUserId;
	private int fragmentFragmentId;
	/**
	 * Unlike the other fields this one is public, and neither MonterFragment constructor fills it.
	 */
	public String monsterName = null;
	private int monterId;
	private int fragmentCount;
	private int postion;
	private int status;

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public int getMonterId() {
		return monterId;
	}

	public void setMonterId(int monterId) {
		this.monterId = monterId;
	}

	public int getFragmentUserId() {
		return fragmentUserId;
	}

	public void setFragmentUserId(int fragmentUserId) {
		this.fragmentUserId = fragmentUserId;
	}

	public int getFragmentFragmentId() {
		return fragmentFragmentId;
	}

	public void setFragmentFragmentId(int fragmentFragmentId) {
		this.fragmentFragmentId = fragmentFragmentId;
	}

	public int getFragmentCount() {
		return fragmentCount;
	}

	public void setFragmentCount(int fragmentCount) {
		this.fragmentCount = fragmentCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	public static class MonterFragment {
		public int monterId;
		private String name;
		private Bitmap avataFragment;
		private int status = 0;

		public ArrayList<ObjFragment> listFragment;

		public MonterFragment(int monterId, UserData userData,
				MasterData mMasterData) {
			this.monterId = monterId;

			listFragment = new ArrayList<ObjFragment>();
			// The monster is looked up through the static MonterActivity.mMasterdata; if it isn't
			// found, the name and avatar stay null.
			ObjMonter objMonter = MonterActivity.mMasterdata.checkMonter(
					monterId, 1);
			if (objMonter != null) {
				this.setName(objMonter.getmMobamonName());

				String avataName = objMonter.getmStrAvataFull();
				this.setAvataFragment(Utils.getMonsterImageFull(avataName));
			}

			int count = userData.getUserFragmentCount();
			String mIdStr = null;
			// Scans every fragment row of the user and keeps those whose mobamon_id parses to this
			// monster id, copying each column through Utils.getInt. If no rows match, the list
			// stays empty, and status stays 0 either way.
			for (int i = 0; i < count; i++) {
				mIdStr = userData.getUserFragment(i,
						"mobamon_id");
				int Id = Utils.getInt(mIdStr);
				if (Id == monterId) {
					ObjFragment fragment = new ObjFragment();
					fragment.setFragmentCount(Utils.getInt(userData
							.getUserFragment(i, "fragment_count")));
					fragment.setFragmentFragmentId(Utils
							.getInt(userData.getUserFragment(i,
									"fragment_fragment_id")));
					fragment.setFragmentUserId(Utils.getInt(userData
							.getUserFragment(i,
									"fragment_user_id")));
					fragment.setMonterId(monterId);
					fragment.setPostion(Utils.getInt(userData.getUserFragment(
							i, "fragment_postion")));
					fragment.setStatus(Utils.getInt(userData.getUserFragment(i,
							"fragment_status")));
					fragment.setFragmentId(Utils.getInt(userData
							.getUserFragment(i, "fragment_id")));
					listFragment.add(fragment);
				}
			}
			System.gc();
		}

		/**
		 * Builds a full set for the given monster with status 1 and nine fragments at positions 1
		 * to 9. Each fragment has count, fragment-fragment id, user id and status set to 1, and
		 * fragment id 0.
		 */
		public MonterFragment(ObjMonter monter) {
			monterId = monter.getmNum();
			name = monter.getmMobamonName();
			listFragment = new ArrayList<ObjFragment>();
			status = 1;
			avataFragment = monter.getmAvataFull();
			for (int i = 0; i < 9; i++) {
				ObjFragment fragment = new ObjFragment();
				fragment.setFragmentCount(1);
				fragment.setFragmentFragmentId(1);
				fragment.setFragmentUserId(1);
				fragment.setMonterId(monterId);
				fragment.setPostion(i + 1);
				fragment.setStatus(1);
				fragment.setFragmentId(0);
				listFragment.add(fragment);
			}
		}

		/**
		 * Finalization only sets the avatar reference to null after the superclass finalizer runs.
		 */
		@Override
		protected void finalize() throws Throwable {
			super.finalize();

			if (avataFragment != null)
				avataFragment = null;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Bitmap getAvataFragment() {
			return avataFragment;
		}

		public void setAvataFragment(Bitmap avataFragment) {
			this.avataFragment = avataFragment;
		}

		public int getMonterId() {
			return monterId;
		}

		public ArrayList<ObjFragment> getListFragment() {
			return listFragment;
		}

		/**
		 * This is 1 for a set built from an ObjMonter and 0 for one built from user data.
		 */
		public int getStatus() {
			return status;
		}
	}
}
