/*
 * Drives the battle screen's skill panels and its poison and stat-debuff effects by reading and
 * changing fields of the PuzzeActivity given to the constructor; it keeps no state of its own.
 * switchDisplaySkill moves a per-color counter up or down and, for each monster in mSMonter of
 * that color, calls displaySkill with the counter as the stage, which builds or updates one panel
 * per monster inside mGame2InfoEntity. A panel's position among mGame2InfoEntity's children is the
 * index of its color in mCountDisplaySkill plus the monster's rank within that color, so both
 * lists must stay in step; sortSkillDisplay removes panels and entries together and restacks the
 * rest. poison and attackDOWN choose a target from one of two monster arrays, depending on which
 * half of the screen the acting monster is on. They update the target's effect maps, turns and
 * status icons, play a pooled hit animation and remove the head of one of two countdown lists.
 */
package com.lantario.battle;

import com.lantario.monter.MonterActivity;
import com.lantario.utils.Logger;

import java.util.HashMap;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class SkillUtils {
	
	/**
	 * Shared activity whose panel lists, counters, textures, monster arrays, pools and sounds
	 * every method here reads and writes.
	 */
	private PuzzeActivity puzzeActivity;

	public SkillUtils(PuzzeActivity puzzeActivity) {
		this.puzzeActivity = puzzeActivity;
	}

	/**
	 * Removes skill panels from mGame2InfoEntity together with the matching entries of
	 * mCountDisplaySkill, then restacks the survivors. sizeColor picks the rule: 1 drops every
	 * panel whose inner sprite is wider than 50, but only while mSelected holds more than one
	 * item. 2 drops 25-wide panels whose entry equals the id color of mSp[color]. 3 drops only the
	 * first panel whose entry equals color itself. Other values remove and move nothing.
	 */
	public void sortSkillDisplay(int color, int sizeColor) {
		int countLife = 0;

		for (int j = 0; j < puzzeActivity.mGame2InfoEntity.getChildCount(); j++) {
			Logger.error("tall", "=" + puzzeActivity.mGame2InfoEntity.getChildByIndex(j));
			// Each panel must hold a Sprite two levels down (child 0 of child 0); its width is the
			// test used by modes 1 and 2, and any other nesting throws here.
			Sprite sp = (Sprite) puzzeActivity.mGame2InfoEntity.getChildByIndex(j).getChildByIndex(0).getChildByIndex(0);
			if (sizeColor == 1) {
				if (sp.getWidth() > 50 && puzzeActivity.mSelected.size() > 1) {
					puzzeActivity.mGame2InfoEntity.getChildByIndex(j).detachSelf();
					// Removing the entry at index j keeps mCountDisplaySkill aligned with the
					// panels, which displaySkill relies on when it computes indexOf(color) +
					// type2.
					puzzeActivity.mCountDisplaySkill.remove(j);
					// Removal shifts the later panels down, so the scan restarts: the loop's j++
					// turns -1 into 0. Mode 1 therefore repeats until no wide panel is left.
					j = -1;
				}
			} else if (sizeColor == 2) {
				// The size check keeps get(j) in range when the list is shorter than the panel
				// count; the Integer entry is unboxed for the comparison.
				if (sp.getWidth() == 25 && puzzeActivity.mCountDisplaySkill.size() > j
						&& puzzeActivity.mCountDisplaySkill.get(j) == puzzeActivity.mSp[color].getIdColor()) {
					puzzeActivity.mGame2InfoEntity.getChildByIndex(j).detachSelf();
					puzzeActivity.mCountDisplaySkill.remove(j);
					j = -1;
				}
			} else if (sizeColor == 3) {
				// Compares with color directly, not with mSp[color].getIdColor() as mode 2 does,
				// and stops after the first match, so one call removes at most one panel.
				if (puzzeActivity.mCountDisplaySkill.size() > j && puzzeActivity.mCountDisplaySkill.get(j) == color) {
					puzzeActivity.mGame2InfoEntity.getChildByIndex(j).detachSelf();
					puzzeActivity.mCountDisplaySkill.remove(j);
					break;
				}
			}
		}

		// Restacks panels 50 or less wide from the bottom up. The n-th such panel slides over 0.1
		// seconds to 321 - n * (mGame2Info height + 5); with a height of 40 the first goes to 276
		// and the second to 231. Wider panels keep their place and are not counted.
		for (int j = 0; j < puzzeActivity.mGame2InfoEntity.getChildCount(); j++) {
			Sprite sp = (Sprite) puzzeActivity.mGame2InfoEntity.getChildByIndex(j).getChildByIndex(0).getChildByIndex(0);
			// Mode 1 only moves panels when mSelected holds more than one item, the same test used
			// for removal. With one or none, control falls to the sizeColor != 2 test, which then
			// acts only for mode 3, so nothing moves.
			if (sizeColor == 1 && puzzeActivity.mSelected.size() > 1) {
				if (!(sp.getWidth() > 50)) {
					countLife++;
					Logger.error("countLife", "=" + countLife);
					puzzeActivity.mGame2InfoEntity
							.getChildByIndex(j)
							.registerEntityModifier(
									new MoveYModifier(0.1f, puzzeActivity.mGame2InfoEntity.getChildByIndex(j).getY(),
											321 -(countLife * puzzeActivity.mGame2Info.getHeight()) - (countLife * 5)));
				}
			} else if (sizeColor != 2) {
				// Mode 3 uses the same stacking formula; mode 2 and unknown modes leave positions
				// as they are.
				if (sizeColor == 3) {
					if (!(sp.getWidth() > 50)) {
						countLife++;
						Logger.error("countLife", "=" + countLife);
						puzzeActivity.mGame2InfoEntity
								.getChildByIndex(j)
								.registerEntityModifier(
										new MoveYModifier(0.1f, puzzeActivity.mGame2InfoEntity.getChildByIndex(j).getY(),
												321 - (countLife * puzzeActivity.mGame2Info.getHeight()) - (countLife * 5)));
					}
				}
			}
		}
	}

	/**
	 * Moves one color's stage counter up (type 1) or down (any other type) and refreshes the panel
	 * of every mSMonter monster with that color. The color comes from mSp[color].getIdColor(): ids
	 * 1 to 5 map to the counters blue, green, dark, pink and light and to the water, wind, dark,
	 * fire and light element textures. Nothing changes when the id is 0, unknown, or absent from
	 * mGame2ListColor.
	 */
	public void switchDisplaySkill(int color, int type) {
		// Rank of the current monster among those of this color. It becomes the offset added to
		// indexOf(color) in displaySkill, so the second blue monster uses the panel right after
		// the first.
		int type2 = 0;
		switch (puzzeActivity.mSp[color].getIdColor()) {
		case 1:
			if (puzzeActivity.mGame2ListColor.contains(1)) {
				if (type == 1)
					puzzeActivity.blue++;
				else
					puzzeActivity.blue--;
				// The counter is changed once before the loop, so every monster of the color gets
				// the same stage. Stage 0 makes displaySkill do nothing, and values below 0 or
				// above 7 fall to its default branch.
				for (int j = 0; j < puzzeActivity.mCountMonter; j++) {
					if (puzzeActivity.mSMonter[j].getIdColor() == 1) {
						if (puzzeActivity.blue == 1) {
							// The counter has just reached 1, so this color gets one entry. Each
							// further monster of the same color (type2 > 0) adds its own entry when
							// the counter rises, which gives every such monster its own panel at
							// indexOf(color) + type2.
							if (!puzzeActivity.mCountDisplaySkill.contains(1) || (type2 > 0 && type == 1))
								puzzeActivity.mCountDisplaySkill.add(1);
						}
						// The counter is passed as displaySkill's type, so it chooses which stage
						// layout the panel shows.
						displaySkill(puzzeActivity.blue, puzzeActivity.mGame2ElWater, 1, type2,
								puzzeActivity.mSMonter[j]);
						type2++;
					}
				}
			}
			break;
		case 2:
			if (puzzeActivity.mGame2ListColor.contains(2)) {
				if (type == 1)
					puzzeActivity.green++;
				else
					puzzeActivity.green--;
				for (int j = 0; j < puzzeActivity.mCountMonter; j++) {
					if (puzzeActivity.mSMonter[j].getIdColor() == 2) {
						if (puzzeActivity.green == 1) {
							if (!puzzeActivity.mCountDisplaySkill.contains(2) || (type2 > 0 && type == 1))
								puzzeActivity.mCountDisplaySkill.add(2);
						}
						displaySkill(puzzeActivity.green, puzzeActivity.mGame2ElWind, 2, type2,
								puzzeActivity.mSMonter[j]);
						type2++;
					}
				}
			}
			break;
		case 3:
			if (puzzeActivity.mGame2ListColor.contains(3)) {
				if (type == 1)
					puzzeActivity.dark++;
				else
					puzzeActivity.dark--;
				for (int j = 0; j < puzzeActivity.mCountMonter; j++) {
					if (puzzeActivity.mSMonter[j].getIdColor() == 3) {
						if (puzzeActivity.dark == 1) {
							if (!puzzeActivity.mCountDisplaySkill.contains(3) || (type2 > 0 && type == 1))
								puzzeActivity.mCountDisplaySkill.add(3);
						}
						displaySkill(puzzeActivity.dark, puzzeActivity.mGame2ElDark, 3, type2,
								puzzeActivity.mSMonter[j]);
						type2++;
					}
				}
			}
			break;
		case 4:
			if (puzzeActivity.mGame2ListColor.contains(4)) {
				if (type == 1)
					puzzeActivity.pink++;
				else
					puzzeActivity.pink--;
				// Unlike the other colors, pink skips the monster loop entirely once its counter
				// is below 1.
				if (puzzeActivity.pink >= 1) {
					for (int j = 0; j < puzzeActivity.mCountMonter; j++) {
						if (puzzeActivity.mSMonter[j].getIdColor() == 4) {
							if (puzzeActivity.pink == 1) {
								if (!puzzeActivity.mCountDisplaySkill.contains(4) || (type2 > 0 && type == 1))
									puzzeActivity.mCountDisplaySkill.add(4);
							}
							displaySkill(puzzeActivity.pink, puzzeActivity.mGame2ElFire, 4, type2,
									puzzeActivity.mSMonter[j]);
							type2++;
						}
					}
				}
			}
			break;
		case 5:
			if (puzzeActivity.mGame2ListColor.contains(5)) {
				if (type == 1)
					puzzeActivity.light++;
				else
					puzzeActivity.light--;
				for (int j = 0; j < puzzeActivity.mCountMonter; j++) {
					if (puzzeActivity.mSMonter[j].getIdColor() == 5) {
						if (puzzeActivity.light == 1) {
							if (!puzzeActivity.mCountDisplaySkill.contains(5) || (type2 > 0 && type == 1))
								puzzeActivity.mCountDisplaySkill.add(5);
						}
						displaySkill(puzzeActivity.light, puzzeActivity.mGame2ElLight, 5, type2,
								puzzeActivity.mSMonter[j]);
						type2++;
					}
				}
			}
			break;
		case 0:
			break;
		default:
			break;
		}
	}

	/**
	 * Builds or updates one monster's panel for the stage given by type, with element as its color
	 * icon. The panel is child indexOf(color) + type2 of mGame2InfoEntity, so the color must
	 * already be in mCountDisplaySkill; switchDisplaySkill adds it before the first call. Stage 1
	 * creates the panel or resets its gauge, stages 2 to 4 swap the gauge texture, and stages 5 to
	 * 7 also show a skill icon and an MG marker.
	 */
	public void displaySkill(int type, final ITextureRegion element, int color, final int type2,
			final SpriteCustom monter) {
		int index;
		switch (type) {
		case 0:
			break;
		case 1:
			int type0 = 0;
			// Example: with mCountDisplaySkill [1, 4] and the second fire monster (type2 1), index
			// is 2, the third panel. A color not in the list gives -1 + type2.
			index = puzzeActivity.mCountDisplaySkill.indexOf(color) + type2;
			// If no child exists at that index, the panel is new. It starts at x = CAMERA_WIDTH -
			// mGame2Info width and y = 321 - size * (height + 5), the same stacking as
			// sortSkillDisplay; two entries and a height of 40 give 231. Otherwise only the gauge
			// is rebuilt in the else branch.
			if (puzzeActivity.mGame2InfoEntity.getChildCount() <= index) {
				// Create and attach display skill of monster
				SpriteDisplaySkill spBlue = new SpriteDisplaySkill(puzzeActivity.CAMERA_WIDTH
						- puzzeActivity.mGame2Info.getWidth(), 321
						- ((puzzeActivity.mCountDisplaySkill.size()) * puzzeActivity.mGame2Info.getHeight()) - ((puzzeActivity.mCountDisplaySkill.size()) * 5),
						puzzeActivity.mGame2Info, puzzeActivity.mGame2Power[type - 1], puzzeActivity.mGame2SkillAT, element,
						puzzeActivity.mGame2PowerWhite[type - 1], puzzeActivity.getVertexBufferObjectManager());
				// Every child index in this method is passed through returnIndexOfBound, together
				// with its parent's child count, before getChildByIndex uses it.
				type0 = puzzeActivity.returnIndexOfBound(type0, spBlue.getChildCount());
				
				// Child 1 of the new panel's first child gets the same 0.2-second fade from opaque
				// to clear that the other stages give the white gauge sprite.
				int type1 = puzzeActivity.returnIndexOfBound(1, spBlue.getChildByIndex(type0).getChildCount());
				spBlue.getChildByIndex(type0).getChildByIndex(type1)
						.registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f));
				
				// Slides the panel in from the right edge over 0.1 seconds, so its right side ends
				// flush with the screen.
				spBlue.registerEntityModifier(new MoveXModifier(0.1f, puzzeActivity.CAMERA_WIDTH, puzzeActivity.CAMERA_WIDTH - spBlue.getWidth()));
				
				try {					
					// Removes the child at index 3 from the new panel. When mCountDisplaySkill
					// holds just one entry, older panels are then cleared. An exception skips the
					// clearing, but the panel is still attached below.
					type0 = puzzeActivity.returnIndexOfBound(3, spBlue.getChildCount());
					spBlue.getChildByIndex(type0).detachSelf();
					if (puzzeActivity.mCountDisplaySkill.size() == 1) {
						puzzeActivity.mGame2InfoEntity.detachChildren();
					}
				} catch (Exception e) {
				}
				// Attached after the clearing above, so the clearing never removes it.
				puzzeActivity.mGame2InfoEntity.attachChild(spBlue);
			} else {
				// Empties the gauge holder (child 0) before the new gauge sprites go in. A failure
				// is ignored, so the rebuild still runs.
				try {
					int type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
					int type02 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
					puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).detachChildren();
				} catch (Exception e) {
				}
				// The gauge textures are chosen by stage: mGame2Power[type - 1] and its white
				// twin, right-aligned within the mGame2Info width. Each call replaces the shared
				// mPower and mPowerWhite references.
				puzzeActivity.mPower = new Sprite(puzzeActivity.mGame2Info.getWidth()
						- puzzeActivity.mGame2Power[type - 1].getWidth(), 0, puzzeActivity.mGame2Power[type - 1],
						puzzeActivity.getVertexBufferObjectManager());
				puzzeActivity.mPowerWhite = new Sprite(puzzeActivity.mGame2Info.getWidth()
						- puzzeActivity.mGame2Power[type - 1].getWidth(), 0,
						puzzeActivity.mGame2PowerWhite[type - 1], puzzeActivity.getVertexBufferObjectManager());
				// The white copy, attached after the colored gauge and so drawn on top of it,
				// fades out over 0.2 seconds to reveal it.
				puzzeActivity.mPowerWhite.registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f));
				int type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				int type02 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).attachChild(puzzeActivity.mPower);
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).attachChild(puzzeActivity.mPowerWhite);
			}
			break;
		case 2:
		case 3:
		case 4:
			// Stages 2 to 4 share stage 1's gauge rebuild and need the panel to exist already.
			try {
				int type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				int type02 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).detachChildren();
			} catch (Exception e) {
			}
			puzzeActivity.mPower = new Sprite(puzzeActivity.mGame2Info.getWidth()
					- puzzeActivity.mGame2Power[type - 1].getWidth(), 0, puzzeActivity.mGame2Power[type - 1],
					puzzeActivity.getVertexBufferObjectManager());
			puzzeActivity.mPowerWhite = new Sprite(puzzeActivity.mGame2Info.getWidth()
					- puzzeActivity.mGame2Power[type - 1].getWidth(), 0, puzzeActivity.mGame2PowerWhite[type - 1],
					puzzeActivity.getVertexBufferObjectManager());
			puzzeActivity.mPowerWhite.registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f));
			int index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
			int index2 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
			puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).attachChild(puzzeActivity.mPower);
			puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).attachChild(puzzeActivity.mPowerWhite);
			// Stage 3 adds the AT marker to the panel itself at x = info width - element width -
			// AT width - 5, just left of the element icon's space.
			if (type == 3) {
				Sprite sGame2SkillAT = new Sprite(puzzeActivity.mGame2Info.getWidth() - element.getWidth()
						- puzzeActivity.mGame2SkillAT.getWidth() - 5, 0, puzzeActivity.mGame2SkillAT,
						puzzeActivity.getVertexBufferObjectManager());
				index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).attachChild(sGame2SkillAT);
			}
			// Stage 2 drops the child at index 3 when the panel has more than three, for example a
			// marker appended at stage 3 once the counter falls back to 2.
			if (type == 2) {
				index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				if (puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount() > 3) {
					try {
						index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
						index2 = puzzeActivity.returnIndexOfBound(3, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
						puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).detachSelf();
					} catch (Exception e) {
					}
				}
			}
			break;
		case 5:
		case 6:
		case 7:
			// Stages 5 to 7 empty the gauge holder, drop the child at index 3 and empty child 2,
			// which holds the skill icon, before rebuilding. An exception at any step skips the
			// steps after it.
			try {
				int type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				int type02 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).detachChildren();
				
				type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				type02 = puzzeActivity.returnIndexOfBound(3, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).detachSelf();
				
				type01 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				type02 = puzzeActivity.returnIndexOfBound(2, puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(type01).getChildByIndex(type02).detachChildren();
			} catch (Exception e) {
			}
			puzzeActivity.mPower = new Sprite(puzzeActivity.mGame2Info.getWidth()
					- puzzeActivity.mGame2Power[type - 1].getWidth(), 0, puzzeActivity.mGame2Power[type - 1],
					puzzeActivity.getVertexBufferObjectManager());
			puzzeActivity.mPowerWhite = new Sprite(puzzeActivity.mGame2Info.getWidth()
					- puzzeActivity.mGame2Power[type - 1].getWidth(), 0, puzzeActivity.mGame2PowerWhite[type - 1],
					puzzeActivity.getVertexBufferObjectManager());
			// Stage 5 reads the monster's idSkill, 6 its idSkill2 and 7 its idSkill3. The default
			// branch cannot run, because type is 5 to 7 here.
			ObjectSkill idSkill = new ObjectSkill();
			float width = 0;
			switch (type) {
			case 5:
				idSkill = monter.idSkill;
				// The space kept for the icon is the mATUp width, whichever icon is actually
				// shown.
				width = puzzeActivity.mATUp.getWidth();
				break;
			case 6:
				idSkill = monter.idSkill2;
				width = puzzeActivity.mATUp.getWidth();
				break;
			case 7:
				idSkill = monter.idSkill3;
				width = puzzeActivity.mATUp.getWidth();
				break;
			
			default:
				break;
			}
			// The icon sits 5 pixels left of the element area and is centered on it vertically: y
			// = (element height - icon height) / 2, so a 40-high element and a 20-high icon give y
			// 10.
			if (getIconSkill(idSkill) != null) {
				Sprite sGame2Icon = new Sprite(
						puzzeActivity.mGame2Info.getWidth() - element.getWidth() - 5 - getIconSkill(idSkill).getWidth(),
						(element.getHeight() - getIconSkill(idSkill).getHeight()) / 2, getIconSkill(idSkill),
						puzzeActivity.getVertexBufferObjectManager());
				index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
				index2 = puzzeActivity.returnIndexOfBound(2, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
				puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).attachChild(sGame2Icon);
			} else {
				// With no icon, the holder is emptied and no space is kept, so the MG marker moves
				// right by the mATUp width.
				try {
					index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
					index2 = puzzeActivity.returnIndexOfBound(2, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
					puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).detachChildren();
				} catch (Exception e) {
				}
				width = 0;
			}
			
			// Example: info width 200, element 40, MG marker 30 and a 20-wide mATUp give x = 105
			// with an icon and 125 without.
			Sprite sGame2SkillMG = new Sprite(puzzeActivity.mGame2Info.getWidth() - element.getWidth()
					- puzzeActivity.mGame2SkillMG.getWidth() - 5 - width, 0, puzzeActivity.mGame2SkillMG,
					puzzeActivity.getVertexBufferObjectManager());
			// The power and white gauges go into child 0 and the MG marker onto the panel itself,
			// after the icon step, so width is already final.
			puzzeActivity.mPowerWhite.registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f));
			index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
			index2 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
			puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).attachChild(puzzeActivity.mPower);
			
			index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
			index2 = puzzeActivity.returnIndexOfBound(0, puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildCount());
			puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).getChildByIndex(index2).attachChild(puzzeActivity.mPowerWhite);
			
			index1 = puzzeActivity.returnIndexOfBound(puzzeActivity.mCountDisplaySkill.indexOf(color) + type2, puzzeActivity.mGame2InfoEntity.getChildCount());
			puzzeActivity.mGame2InfoEntity.getChildByIndex(index1).attachChild(sGame2SkillMG);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a skill's effect code to a status icon, or to null when none applies. Codes 1 and 2
	 * need a positive turn count; code 5 gives mPS with turns and mHPUp without; codes 3, 4, 6, 7
	 * and 9 always give their icon; any other code gives null.
	 */
	private ITextureRegion getIconSkill(ObjectSkill idSkill){
		ITextureRegion texture = null;
		switch (idSkill.getEffectSkill()) {
		case 1:
			if(idSkill.getTurn()>0)
				texture = puzzeActivity.mATUp;
			break;
		case 2:
			if(idSkill.getTurn()>0)
				texture = puzzeActivity.mMGUp;
			break;
		case 3:
			texture = puzzeActivity.mATDwn;
			break;
		case 4:
			texture = puzzeActivity.mMGDwn;
			break;
		case 5:
			texture = idSkill.getTurn()>0?puzzeActivity.mPS:puzzeActivity.mHPUp;
			break;
		case 6:
			texture = puzzeActivity.mHPUp;
			break;
		case 7:
			texture = puzzeActivity.mPS;
			break;
		case 9:
			texture = puzzeActivity.mDFUp;
			break;
		
		default:
			break;
		}
		return texture;
	}
	
	/**
	 * Applies poison (effect 5) to a chosen target, or cures the acting monster itself (effect 7),
	 * then plays the matching pooled animation. For any effect code, including ones other than 5
	 * and 7, it ends by removing the first entry of a countdown list.
	 */
	public void poison(SpriteCustom monter, ObjectSkill effectSkill) {
		Logger.error("poison", "=====" + effectSkill.getEffectSkill());
		if(effectSkill.getEffectSkill() == 5){
			int iM = 0;		
			int countTarget = 0;
			SpriteCustom[] mMonsterList_temp;
			// A monster right of the screen center takes targets from mSMonterTarget; any other
			// monster takes them from mSMonter.
			if(monter.getX()>puzzeActivity.CAMERA_WIDTH/2){
				countTarget = puzzeActivity.mCountMonterTarget;
				mMonsterList_temp = puzzeActivity.mSMonterTarget;
			}else{
				countTarget = puzzeActivity.mCountMonter;
				mMonsterList_temp = puzzeActivity.mSMonter;
			}
			// Pick the target: the fixed enemy, the focused monster, the selected one or a random one
			if(monter.mPosEnemy!=-1){
				// Finds the array index whose mPos is one more than mPosEnemy. The last match
				// wins, and with no match iM stays 0.
				for(int j=0;j<countTarget;j++){
					if(mMonsterList_temp[j].mPos == monter.mPosEnemy+1){
						iM = j;
					}
				}
			}else if(monter.getX()<puzzeActivity.CAMERA_WIDTH/2 && puzzeActivity.mPosMonterFocus>-1){
				// mPosMonterFocus is used directly as an array index, not as an mPos.
				iM = puzzeActivity.mPosMonterFocus;
			}else if(monter.getX()<puzzeActivity.CAMERA_WIDTH/2){
				// MathUtils.random includes both bounds, so any of the countTarget monsters can be
				// picked; countTarget must be at least 1.
				iM = MathUtils.random(0, countTarget-1);
			}else{
				// On the right side, the first mSelectedMonter entry is matched against mPos - 1;
				// a random target is used when nothing is selected.
				if(puzzeActivity.mSelectedMonter.size()==0){
					iM = MathUtils.random(0, countTarget-1);
				}else{
					for(int j=0;j<countTarget;j++){
						if(mMonsterList_temp[j].mPos == puzzeActivity.mSelectedMonter.get(0)+1){
							iM = j;
						}
					}
				}
			}
			// Poison is weaker in boss battles (type 1)
			int typeTemp = puzzeActivity.mbattle.getType();
			// Example: a skill value of 100 becomes the map key 30.0 in a type-1 battle and 100.0
			// otherwise.
			double valueBoss = 1f;
			if(typeTemp == 1){
				valueBoss = 0.3;
			}
			// Passive effect 13 blocks the poison: the target's maps are left alone and only the
			// immune branch below runs.
			if(mMonsterList_temp[iM].getIdPassiveSkill().getEffectSkill() != 13){
				// turnPT maps a scaled poison amount to its remaining turns. An amount already
				// present only has its turns raised, never lowered. A new amount takes its effect
				// count from isVisible and repositions the icon.
				if(mMonsterList_temp[iM].turnPT != null){
					if(mMonsterList_temp[iM].turnPT.containsKey(effectSkill.getValue()*valueBoss)){
						if(mMonsterList_temp[iM].turnPT.get(effectSkill.getValue()*valueBoss)<effectSkill.getTurn()){
							mMonsterList_temp[iM].turnPT.put(effectSkill.getValue()*valueBoss, effectSkill.getTurn());
							mMonsterList_temp[iM].turnPTX2 = effectSkill.getTurn();
						}
					}else{
						mMonsterList_temp[iM].setCountEffect(puzzeActivity.isVisible(mMonsterList_temp[iM], 7));				
						mMonsterList_temp[iM].turnPT.put(effectSkill.getValue()*valueBoss, effectSkill.getTurn());
						mMonsterList_temp[iM].turnPTX2 = effectSkill.getTurn();
						// Status icons stack in 15-pixel rows at the monster's right edge: count 1
						// puts mPS at y 0, count 2 at y 15.
						mMonsterList_temp[iM].mPS.setPosition(mMonsterList_temp[iM].getWidth() - puzzeActivity.mPS.getWidth(), (mMonsterList_temp[iM].getCountEffect() - 1)*15 + 0);
					}				
				}else{
					Logger.error("lan1", "lan1");
					// First poison on this monster: the map is created holding just this entry.
					HashMap<Double, Integer> turnAT = new HashMap<Double, Integer>();
					turnAT.put(effectSkill.getValue()*valueBoss, effectSkill.getTurn());
					mMonsterList_temp[iM].setTurnPT(turnAT);
					mMonsterList_temp[iM].turnPTX2 = effectSkill.getTurn();
					mMonsterList_temp[iM].setCountEffect(puzzeActivity.isVisible(mMonsterList_temp[iM], 7));
					mMonsterList_temp[iM].mPS.setPosition(mMonsterList_temp[iM].getWidth() - puzzeActivity.mPS.getWidth(), (mMonsterList_temp[iM].getCountEffect() - 1)*15 + 0);
				}
				// With a single amount, the icon is shown and bounced up 8, up 2 more and back
				// down while fading in from 0.2 to 1, each step taking 0.1 seconds. This also runs
				// when a lone existing amount was only refreshed.
				if(mMonsterList_temp[iM].turnPT.size() == 1){
					// Both branches store the same value, so turnPTX1 becomes this amount.
					if(mMonsterList_temp[iM].turnPTX1 == 0)
						mMonsterList_temp[iM].turnPTX1 = effectSkill.getValue()*valueBoss;
					else
						mMonsterList_temp[iM].turnPTX1 = effectSkill.getValue()*valueBoss;
					
					Logger.error("monterList[indexTarget].getCountEffect()", "====" + mMonsterList_temp[iM].getCountEffect());
					
					mMonsterList_temp[iM].mPS.setAlpha(1);
					mMonsterList_temp[iM].mPS
							.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(
									new MoveYModifier(0.1f, mMonsterList_temp[iM].mPS.getY(), mMonsterList_temp[iM].mPS
											.getY() - 8), new MoveYModifier(0.1f, mMonsterList_temp[iM].mPS.getY() - 8,
											mMonsterList_temp[iM].mPS.getY() - 10), new MoveYModifier(0.1f,
											mMonsterList_temp[iM].mPS.getY() - 10, mMonsterList_temp[iM].mPS.getY())),
									new AlphaModifier(0.1f, 0.2f, 1.0f)).deepCopy());
					Logger.error("ATTTTT", "ATTTTT");
				}else {
					// With several amounts, turnPTX1 keeps the largest one seen.
					if(!(mMonsterList_temp[iM].turnPTX1>effectSkill.getValue()*valueBoss))
						mMonsterList_temp[iM].turnPTX1 = effectSkill.getValue()*valueBoss;
				}
				
				// The hit sprite comes from a pool and is centered horizontally on the target,
				// with its bottom on the target's bottom; animate(45, false) shows each frame for
				// 45 ms and plays once.
				puzzeActivity.hit = puzzeActivity.PoisonAAtpool.obtainPoolItem();
				puzzeActivity.hit.setPosition(mMonsterList_temp[iM].getX() + mMonsterList_temp[iM].getWidth() / 2 - puzzeActivity.hit.getWidth() / 2, mMonsterList_temp[iM].getY()
						+ mMonsterList_temp[iM].getHeight() - puzzeActivity.hit.getHeight());
				puzzeActivity.hit.animate(45, false);
				puzzeActivity.mTop.attachChild(puzzeActivity.hit);
				puzzeActivity.llPoison.add(puzzeActivity.hit);
			}else{
				puzzeActivity.hit = puzzeActivity.PoisonAAtpool.obtainPoolItem();
				puzzeActivity.hit.setPosition(mMonsterList_temp[iM].getX() + mMonsterList_temp[iM].getWidth() / 2 - puzzeActivity.hit.getWidth() / 2, mMonsterList_temp[iM].getY()
						+ mMonsterList_temp[iM].getHeight() - puzzeActivity.hit.getHeight());
				puzzeActivity.hit.animate(45, false);
				// In the immune case the poison sound also plays; calling stop() before play()
				// restarts it from the beginning.
				if (MonterActivity.soundOn) {
					puzzeActivity.mMagic_poison.stop();
					puzzeActivity.mMagic_poison.play();
				}
				puzzeActivity.mTop.attachChild(puzzeActivity.hit);
				puzzeActivity.llPoison.add(puzzeActivity.hit);
				puzzeActivity.objPassSkill.animateImmune(mMonsterList_temp[iM]);
			}			
		}else if (effectSkill.getEffectSkill() == 7) {
			// The cure changes state only when the monster holds some poison: it hides mPS, clears
			// the map, writes 0 into countEffect2 at the current count and lowers that count by
			// one. The animation and sound play either way.
			if(monter.turnPT != null && monter.turnPT.size()>0){
				monter.mPS.setAlpha(0);
				monter.turnPT.clear();
				monter.countEffect2.put(monter.getCountEffect(), 0);
				monter.setCountEffect(monter.getCountEffect() - 1);
				monter.turnPTX1 = 0;
				monter.turnPTX2 = 0;
			}	
			Logger.error("ATTTTT", "ATTTTT");
			
			puzzeActivity.hit = puzzeActivity.UnPoisonAAtpool.obtainPoolItem();
			puzzeActivity.hit.setPosition(monter.getX() + monter.getWidth() / 2 - puzzeActivity.hit.getWidth() / 2, monter.getY()
					+ monter.getHeight() - puzzeActivity.hit.getHeight());
			puzzeActivity.hit.animate(45, false);
			if (MonterActivity.soundOn) {
				puzzeActivity.mMagic_cure.stop();
				puzzeActivity.mMagic_cure.play();
			}
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llUnPoison.add(puzzeActivity.hit);			
		}
		// The acting monster's side picks the list: right of center removes from mCountDownAttack,
		// otherwise from mCountDownAttackTarget. An empty list is left alone.
		if(monter.getX()>puzzeActivity.CAMERA_WIDTH/2){
			if (puzzeActivity.mCountDownAttack.size() > 0) {
				puzzeActivity.mCountDownAttack.remove(0);
			}
		}else{
			if (puzzeActivity.mCountDownAttackTarget.size() > 0) {
				puzzeActivity.mCountDownAttackTarget.remove(0);
			}
		}
	}
	
	/**
	 * Lowers the target's attack (effect 3) or, for any other code, its magic, with the same
	 * target choice as poison. The countdown entry is removed only when the icon's bounce ends,
	 * about 0.3 seconds later, not when this method returns.
	 */
	public void attackDOWN(SpriteCustom monter, ObjectSkill effectSkill) {
		int iM = 0;		
		int countTarget = 0;
		SpriteCustom[] mMonsterList_temp;
		if(monter.getX()>puzzeActivity.CAMERA_WIDTH/2){
			countTarget = puzzeActivity.mCountMonterTarget;
			mMonsterList_temp = puzzeActivity.mSMonterTarget;
		}else{
			countTarget = puzzeActivity.mCountMonter;
			mMonsterList_temp = puzzeActivity.mSMonter;
		}
		if(monter.mPosEnemy!=-1){
			for(int j=0;j<countTarget;j++){
				if(mMonsterList_temp[j].mPos == monter.mPosEnemy+1){
					iM = j;
				}
			}
		}else if(monter.getX()<puzzeActivity.CAMERA_WIDTH/2 && puzzeActivity.mPosMonterFocus>-1){
			iM = puzzeActivity.mPosMonterFocus;
		}else if(monter.getX()<puzzeActivity.CAMERA_WIDTH/2){
			iM = MathUtils.random(0, countTarget-1);
		}else{
			if(puzzeActivity.mSelectedMonter.size()==0){
				iM = MathUtils.random(0, countTarget-1);
			}else{
				for(int j=0;j<countTarget;j++){
					if(mMonsterList_temp[j].mPos == puzzeActivity.mSelectedMonter.get(0)+1){
						iM = j;
					}
				}
			}
		}
		
		if (effectSkill.getEffectSkill() == 3) {
			// A visible icon means the debuff is already active: the turns are raised to the new
			// count unless they are already higher, and the stored value is kept.
			if(mMonsterList_temp[iM].mATDWN.getAlpha()>0){
				 if(!(mMonsterList_temp[iM].getTurnDeBuffAT()>effectSkill.getTurn())){
					 mMonsterList_temp[iM].setTurnDeBuffAT(effectSkill.getTurn());
				 }
			}else{
				Logger.error("lan2", "lan2");
				// A new debuff takes its effect count from isVisible with code 5 and places mATDWN
				// in the matching 15-pixel row.
				mMonsterList_temp[iM].setCountEffect(puzzeActivity.isVisible(mMonsterList_temp[iM],5));
				mMonsterList_temp[iM].setValueDeBuffAT(effectSkill.getValue());
				mMonsterList_temp[iM].setTurnDeBuffAT(effectSkill.getTurn());
				mMonsterList_temp[iM].mATDWN.setPosition(mMonsterList_temp[iM].getWidth() - puzzeActivity.mATDwn.getWidth(), (mMonsterList_temp[iM].getCountEffect() - 1)*15 + 0);
			}
			mMonsterList_temp[iM].mATDWN.setAlpha(1);
			// The bounce and fade match poison's. The last 0.1-second move is wrapped in its own
			// sequence, so its finish callback runs when the bounce ends.
			mMonsterList_temp[iM].mATDWN.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.1f, mMonsterList_temp[iM].mATDWN.getY(), mMonsterList_temp[iM].mATDWN.getY() - 8), new MoveYModifier(0.1f,
							mMonsterList_temp[iM].mATDWN.getY() - 8, mMonsterList_temp[iM].mATDWN.getY() - 10), new SequenceEntityModifier(
					new MoveYModifier(0.1f, mMonsterList_temp[iM].mATDWN.getY() - 10, mMonsterList_temp[iM].mATDWN.getY())) {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					Logger.error("0000000000000000000000", "=========00000000000000000000001");
					// Same list choice as at the end of poison, but here the entry is removed only
					// after the animation.
					if(monter.getX()>puzzeActivity.CAMERA_WIDTH/2){
						if (puzzeActivity.mCountDownAttack.size() > 0) {
							puzzeActivity.mCountDownAttack.remove(0);
						}
					}else{
						if (puzzeActivity.mCountDownAttackTarget.size() > 0) {
							puzzeActivity.mCountDownAttackTarget.remove(0);
						}
					}
					// The super call keeps the base modifier's own finish handling.
					super.onModifierFinished(pModifier, pItem);
				}
			}), new AlphaModifier(0.1f, 0.2f, 1.0f)));
		} else {
			// The magic branch mirrors the attack one, using the MG icon, the MG turn and value
			// setters and isVisible code 6.
			if(mMonsterList_temp[iM].mMGDWN.getAlpha()>0){
				if(!(mMonsterList_temp[iM].getTurnDeBuffMG()>effectSkill.getTurn())){
					mMonsterList_temp[iM].setTurnDeBuffMG(effectSkill.getTurn());
				}
			}else{
				Logger.error("lan3", "lan3");
				mMonsterList_temp[iM].setCountEffect(puzzeActivity.isVisible(mMonsterList_temp[iM],6));
				mMonsterList_temp[iM].setValueDeBuffMG(effectSkill.getValue());
				mMonsterList_temp[iM].setTurnDeBuffMG(effectSkill.getTurn());
				mMonsterList_temp[iM].mMGDWN.setPosition(mMonsterList_temp[iM].getWidth() - puzzeActivity.mMGDwn.getWidth(), (mMonsterList_temp[iM].getCountEffect() - 1)*15 + 0);
			}
			mMonsterList_temp[iM].mMGDWN.setAlpha(1);
			mMonsterList_temp[iM].mMGDWN.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.1f, mMonsterList_temp[iM].mMGDWN.getY(), mMonsterList_temp[iM].mMGDWN.getY() - 8), new MoveYModifier(0.1f,
							mMonsterList_temp[iM].mMGDWN.getY() - 8, mMonsterList_temp[iM].mMGDWN.getY() - 10), new SequenceEntityModifier(
					new MoveYModifier(0.1f, mMonsterList_temp[iM].mMGDWN.getY() - 10, mMonsterList_temp[iM].mMGDWN.getY())) {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					Logger.error("0000000000000000000000", "=========00000000000000000000002");
					if(monter.getX()>puzzeActivity.CAMERA_WIDTH/2){
						if (puzzeActivity.mCountDownAttack.size() > 0) {
							puzzeActivity.mCountDownAttack.remove(0);
						}
					}else{
						if (puzzeActivity.mCountDownAttackTarget.size() > 0) {
							puzzeActivity.mCountDownAttackTarget.remove(0);
						}
					}
					super.onModifierFinished(pModifier, pItem);
				}
			}), new AlphaModifier(0.1f, 0.2f, 1.0f)));
		}
		
		Logger.error("ATTTTT", "ATTTTT");
		// The debuff hit, its sound and the llDeBuff entry happen on every call, whichever stat
		// was lowered.
		puzzeActivity.hit = puzzeActivity.DeBuffAAtpool.obtainPoolItem();
		puzzeActivity.hit.setPosition(mMonsterList_temp[iM].getX() + mMonsterList_temp[iM].getWidth() / 2 - puzzeActivity.hit.getWidth() / 2, mMonsterList_temp[iM].getY()
				+ mMonsterList_temp[iM].getHeight() - puzzeActivity.hit.getHeight());
		puzzeActivity.hit.animate(45, false);
		if (MonterActivity.soundOn) {
			puzzeActivity.mMagic_debuff.stop();
			puzzeActivity.mMagic_debuff.play();
		}
		puzzeActivity.mTop.attachChild(puzzeActivity.hit);
		puzzeActivity.llDeBuff.add(puzzeActivity.hit);
	}
	
}
