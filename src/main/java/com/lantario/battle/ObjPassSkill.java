/*
 * Applies monster passive skills in a puzzle battle: start-of-battle stat and HP multipliers with
 * matching reversal methods, longer buff and debuff turns, chance-based survival, periodic and
 * ally healing, damage spreading to neighbouring positions, life drain and HP-dependent power
 * boosts, plus the pooled sprite animations that show them. All shared state lives on the
 * PuzzeActivity passed in: team arrays, position lists, countdown lists, bonus rates, counters and
 * sprite pools, which the methods read or write directly. A monster's side is judged by its X
 * coordinate against half the camera width. Chain hits go from attackChain to
 * attackChainAnimation, which prices damage with calAttack, shrinks the HP bar and shows digits
 * through displayDamage3.
 */
package com.lantario.battle;

import com.lantario.monter.MonterActivity;
import com.lantario.utils.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Holds no battle state beyond the activity reference; every effect is written into fields of that
 * activity or of the monsters passed in.
 */
public class ObjPassSkill {
	private PuzzeActivity puzzeActivity;
	
	/**
	 * Used only as CAMERA_WIDTH / 2 = 240 to split the screen: a monster whose X is above 240
	 * counts as the player's, and one at 240 or less counts as the AI's.
	 */
	private int CAMERA_WIDTH = 480;
	
	/**
	 * Keeps the activity whose public fields, pools and entities all later calls read and change.
	 */
	public ObjPassSkill(PuzzeActivity PuzzleActivity) {
		this.puzzeActivity = PuzzleActivity;
	}
	
	///START INITIALIZATION
	
	/*set passive skill at the start of battle*/
	public void activatePassiveSkills(SpriteCustom currentMonster, SpriteCustom[] monsterTeam,int sizeOfMonsterTeam, ArrayList<Integer> listMonsterPositionTaken){
		// The passive skill's effect id picks the handler, and ids not listed fall to default and
		// change nothing. Because it runs once per monster, the owner counters and rates below
		// build up across the team.
		int idPSkill = currentMonster.getIdPassiveSkill().getEffectSkill();
		switch (idPSkill) {
			case 10: //Bu_PD
				// Ids 10 and 11 share one handler; the id is passed on so it knows whether to
				// change physical attack or magic.
				buffPowerUp(currentMonster,monsterTeam,sizeOfMonsterTeam,listMonsterPositionTaken,10);
				break;
				
			case 11: //Bu_MG
				buffPowerUp(currentMonster,monsterTeam,sizeOfMonsterTeam,listMonsterPositionTaken,11);
				break;
							
			case 12: //Bu_Sd
				buffHpUp(currentMonster,monsterTeam,sizeOfMonsterTeam,listMonsterPositionTaken);
				break;
				
			case 21: // Bu_T
				puzzeActivity.extraBuffTurnRate = 1.5; //Buff turn will be 1.5x times increased
				puzzeActivity.extraBuffTurnOwners++; //How many monsters own this passive skill in the team
				// Only the first owner extends the turns, so a second owner does not multiply them
				// again. The rate is 1.5 whoever owns it. extendSkillTurn applies the buff and the
				// debuff rate together, so the other rate is held at 1 during this call.
				if(puzzeActivity.extraBuffTurnOwners == 1){ 
					//When only one monster owns the skill
					//Multiply the turns of all buff skills of the current team's monsters by the buff turn rate
					double debuffTurnRate = puzzeActivity.extraDebuffTurnRate;
					puzzeActivity.extraDebuffTurnRate = 1;
					extendSkillTurn(currentMonster,monsterTeam,sizeOfMonsterTeam);
					// The held debuff rate is put back straight away, so a De_T owner handled
					// earlier keeps its 1.5 for later extendSkillTurn calls.
					puzzeActivity.extraDebuffTurnRate = debuffTurnRate;
				}
				break;
				
			case 22: // De_T 
				puzzeActivity.extraDebuffTurnRate = 1.5; //Debuff turn will be 1.5x times increased
				puzzeActivity.extraDebuffTurnOwners++; //How many monsters own the passive skill in the team
				// Mirror of the Bu_T case for debuff effects 3, 4 and 5, counted separately.
				// Example: a debuff with 3 turns becomes (int)(3 * 1.5) = 4, because the cast
				// drops the .5.
				if(puzzeActivity.extraDebuffTurnOwners == 1){ 
					//When only one monster owns the skill
					//Multiply the turns of all debuff skills of the current team's monsters by the debuff turn rate
					double buffTurnRate = puzzeActivity.extraBuffTurnRate;
					puzzeActivity.extraBuffTurnRate = 1;
					// Restores the buff rate held before the call so this debuff pass leaves it
					// unchanged.
					extendSkillTurn(currentMonster,monsterTeam,sizeOfMonsterTeam);
					puzzeActivity.extraBuffTurnRate = buffTurnRate;
				}
				break;
				
			case 25:
				// Only a player-side owner counts. The value becomes a whole percent, e.g. 0.5
				// gives 50. A later owner overwrites the rate with its own value while the owner
				// count still rises.
				if(currentMonster.getX() > CAMERA_WIDTH / 2){ //Only works for player's monsters
					puzzeActivity.coinBonusRate = (int) (currentMonster.getIdPassiveSkill().getValue() * 100);
					puzzeActivity.coinBonusOwners++;
				}
				break;
				
			case 26:
				if(currentMonster.getX() > CAMERA_WIDTH / 2){
					// Same rule as the coin bonus, written to the monster bonus rate and owner
					// count.
					puzzeActivity.monsterBonusRate = (int) (currentMonster.getIdPassiveSkill().getValue() * 100);
					puzzeActivity.monsterBonusOwners++;
				}
				break;
				
			case 27:
				if(currentMonster.getX() > CAMERA_WIDTH / 2){
					// Same rule again for the item bonus rate and its owner count.
					puzzeActivity.itemBonusRate = (int) (currentMonster.getIdPassiveSkill().getValue() * 100);
					puzzeActivity.itemBonusOwners++;
				}
				break;
				
			default:
				break;
		}
	}
	
	/*buff PD and MG at the start of battle*/
	private void buffPowerUp(SpriteCustom currentMonster, //the monster owning this passive skill
							SpriteCustom[] monsterTeam, //monster team of the current monster
							int sizeOfMonsterTeam, //monster team's size of current monster
							ArrayList<Integer> listMonsterPositionTaken, //Lis of positions which are taken of team of the current monster
							int skillId //ID of this passive skill
							){
		// The skill value picks the layout. A value of exactly 2 doubles one neighbour's stat, and
		// any other value multiplies every teammate of the owner's color, the owner included. An
		// owner on the neighbour row with a value other than 2, or on the other row with a value
		// of 2, changes nothing. The neighbour is found as monsterTeam[list.indexOf(pos)], so the
		// position list and team array must hold teammates in the same order.
		double monsterSkillValue = currentMonster.getIdPassiveSkill().getValue(); //Skill buff rate
		
		//if the current monster is player's monster
		if (currentMonster.getX() > CAMERA_WIDTH / 2){
					
			//the monster is upper
			if (currentMonster.getmPos() % 2 == 0) {
				
				//if skill's value = 2
				if(monsterSkillValue == 2){
					//if middle monster exist
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() -1)){
						// Any id other than 10 is treated as magic. Example: owner at position 4
						// on the player side with value 2; if 3 is taken, that monster's attack
						// goes from 120 to 240.
						if(skillId == 10){ //skill 10 buffs PD
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].getmBaseAttack();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setmBaseAttack(monsterInitAttack * 2);
						}else{ //skill 11 buffs MG
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].getmMagic();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setmMagic(monsterInitAttack * 2);
						}
					}
				}
			// the monster is middle
			} else {
				//if skill's value != 2
				if(monsterSkillValue != 2){
					// The loop covers the first sizeOfMonsterTeam entries. Each call multiplies
					// again, so two same-color owners with value 1.3 turn an attack of 100 into
					// 130 and then 169.
					for (int i = 0; i < sizeOfMonsterTeam; i++) {
						if (monsterTeam[i].getIdColor() == currentMonster
								.getIdColor()) {
							if (skillId == 10) { //skill 10 buffs PD
								monsterTeam[i].setmBaseAttack(monsterTeam[i]
										.getmBaseAttack() * (monsterSkillValue));
							} else { //skill 11 buffs MG
								monsterTeam[i].setmMagic(monsterTeam[i]
										.getmMagic() * monsterSkillValue);
							}
						}
					}
				}
			}
		}else{//if the current monster belongs to AI
			//the monster is upper
			if(currentMonster.getmPos() % 2 != 0){
				//if skill's value = 2
				if(monsterSkillValue == 2){
					//if middle monster exist
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() + 1)){
						// On the AI side the parity is flipped: an odd owner boosts the monster at
						// mPos + 1, e.g. an owner at 3 doubles the stat of the one at 4.
						if(skillId == 10){ //skill 10 buffs PD
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].getmBaseAttack();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setmBaseAttack(monsterInitAttack * 2);
						}else{ //skill 11 buffs MG
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].getmMagic();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setmMagic(monsterInitAttack * 2);			
						}
					}
				}
			}else{ //the monster is lower
				if(monsterSkillValue != 2){ //skill's value != 2
					// Same color-wide multiplication as on the player side, reached from even
					// positions here.
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							if(skillId == 10){ //skill 10 buffs PD
								monsterTeam[i].setmBaseAttack(monsterTeam[i].getmBaseAttack() * (monsterSkillValue));
							}else{ //skill 11 buffs MG
								monsterTeam[i].setmMagic(monsterTeam[i].getmMagic() * monsterSkillValue);
							}
						}
					}
				}
			}
		}
	}
	
	/*de buff PD and MG at the end of battle*/
	public void debuffPowerUp(SpriteCustom currentMonster, //the monster owning this passive skill 
							SpriteCustom[] monsterTeam, //monster team of the current monster
							int sizeOfMonsterTeam, //monster team's size of current monster
							ArrayList<Integer> listMonsterPositionTaken, //Lis of positions which are taken of team of the current monster
							int skillId //ID of this passive skill
							){
		
		// Reverses buffPowerUp by dividing with the same factor under the same branching, so it
		// restores the stats only if the owner's side, position, color and value and the
		// teammates' colors are as they were at the buff. Example: 130 / 1.3 gives 100, up to
		// floating-point rounding.
		double monsterSkillValue = currentMonster.getIdPassiveSkill().getValue(); //Skill debuff rate
		
		//if the current monster is player's monster
		if (currentMonster.getX() > CAMERA_WIDTH / 2){
			
			//the monster is upper
			if (currentMonster.getmPos() % 2 == 0) {
				//if skill's value = 2
				if(monsterSkillValue == 2){
					//if middle monster exist
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() -1)){
						
						// Halves the neighbour that buffPowerUp doubled, e.g. 240 back to 120.
						if(skillId == 10){ //skill 10 debuffs PD
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].getmBaseAttack();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setmBaseAttack(monsterInitAttack / 2);
						}else{ //skill 11 debuffs MG
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].getmMagic();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setmMagic(monsterInitAttack / 2);
						}
					}
				}
			//the monster is middle
			} else {
				//if skill's value != 2
				if(monsterSkillValue != 2){
					// Divides every same-color teammate once per owner, so two owners undo 169 to
					// 130 and then 100.
					for (int i = 0; i < sizeOfMonsterTeam; i++) {
						if (monsterTeam[i].getIdColor() == currentMonster
								.getIdColor()) {
							if (skillId == 10) { //skill 10 debuffs PD
								monsterTeam[i].setmBaseAttack(monsterTeam[i]
										.getmBaseAttack() / (monsterSkillValue));
							} else { //skill 11 debuffs MG
								monsterTeam[i].setmMagic(monsterTeam[i]
										.getmMagic() / monsterSkillValue);
							}
						}
					}
				}
			}
		}else{//if the current monster belongs to AI
			//the monster is upper
			if(currentMonster.getmPos() % 2 != 0){ //the monster is upper
				//if skill's value = 2
				if(monsterSkillValue == 2){
					//if middle monster exist
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() + 1)){
						// AI-side reversal of the neighbour doubling at mPos + 1.
						if(skillId == 10){ //skill 10 debuffs PD
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].getmBaseAttack();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setmBaseAttack(monsterInitAttack / 2);
						}else{ //skill 11 debuffs MG
							double monsterInitAttack = monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].getmMagic();
							monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setmMagic(monsterInitAttack / 2);
						}
					}
				}
			}else{ //the monster is lower
				//if skill's value != 2
				if(monsterSkillValue != 2){
					// AI-side reversal of the color-wide multiplication.
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							if(skillId == 10){ //skill 10 debuffs PD
								monsterTeam[i].setmBaseAttack(monsterTeam[i].getmBaseAttack() / (monsterSkillValue));
							}else{ //skill 11 debuffs MG
								monsterTeam[i].setmMagic(monsterTeam[i].getmMagic() / monsterSkillValue);
							}
						}
					}
				}
			}
		}
	}
	
	/*buff HP at the start of battle*/
	private void buffHpUp(SpriteCustom currentMonster, //the monster owning this passive skill
							SpriteCustom[] monsterTeam, //monster team of the current monster
							int sizeOfMonsterTeam, //monster team's size of current monster
							ArrayList<Integer> listMonsterPositionTaken //Lis of positions which are taken of team of the current monster
							){
		// The parity here is the reverse of buffPowerUp's: on the player side an odd owner acts on
		// the neighbour at mPos + 1 and an even owner multiplies HP for its color. The neighbour
		// gets a defense ratio of 2 instead of more HP; calAttack divides damage by that ratio, so
		// it takes half damage.
		double monsterSkillValue = currentMonster.getIdPassiveSkill().getValue();
		
		//if the current monster is player's monster
		if (currentMonster.getX() > CAMERA_WIDTH / 2){
			
			//the monster is upper
			if(currentMonster.getmPos() % 2 != 0){
				// The ratio is set to 2, not multiplied, so a second owner aiming at the same
				// neighbour adds nothing more.
				if(monsterSkillValue == 2){
					//if middle monster exists
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() + 1)) {
						//increase defense ratio of the middle monster to 2
						monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setDefenseRatio(2);
					}
				}
				
			//the monster is middle
			}else{
				//if skill's value != 2
				if(monsterSkillValue != 2){
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							// HP now is reset to the new full base, which discards any damage
							// taken before. Example: base 500 with value 1.2 gives base and
							// current HP of 600.
							monsterTeam[i].setmBaseHP(monsterTeam[i].getmBaseHP() * (monsterSkillValue));
							monsterTeam[i].setmHPNow(monsterTeam[i].getmBaseHP());
						}
					}
				}
			}
		}else{//if the current monster belongs to AI
			//the monster is upper
			if(currentMonster.getmPos() % 2 == 0){
				// AI side: an even owner protects the monster at mPos - 1, e.g. an owner at 4 sets
				// the ratio of the one at 3.
				if(monsterSkillValue == 2){
					//if middle monster exists
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() - 1)) {
						//increase defense ratio of the middle monster to 2
						monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setDefenseRatio(2);
					}
				}
				
			//the monster is middle
			}else{
				//if skill's value != 2
				if(monsterSkillValue != 2){
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							monsterTeam[i].setmBaseHP(monsterTeam[i].getmBaseHP() * (monsterSkillValue));
							monsterTeam[i].setmHPNow(monsterTeam[i].getmBaseHP());
						}
					}
				}
			}
		}
	}
	
	/*de buff HP at the end of battle*/
	public void debuffHpUp(SpriteCustom currentMonster, //the monster owning this passive skill 
			SpriteCustom[] monsterTeam, //monster team of the current monster
			int sizeOfMonsterTeam, //monster team's size of current monster
			ArrayList<Integer> listMonsterPositionTaken //Lis of positions which are taken of team of the current monster
			) {
		// Undoes buffHpUp. The defense ratio is set back to 1 rather than divided, and both base
		// and current HP are divided so the HP fraction stays the same.
		double monsterSkillValue = currentMonster.getIdPassiveSkill().getValue();
		
		//if the current monster is player's monster
		if (currentMonster.getX() > CAMERA_WIDTH / 2){
			
			//the monster is upper
			if(currentMonster.getmPos() % 2 != 0){
				// Resets the neighbour's defense ratio to 1 whatever it held before.
				if(monsterSkillValue == 2){
					//if middle monster exists
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() + 1)) {
						//decrease defense ratio of the middle monster to 1
						monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()+1)].setDefenseRatio(1);
					}
				}
				
			//the monster is middle
			}else{
				//if skill's value != 2
				if(monsterSkillValue != 2){
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							monsterTeam[i].setmBaseHP(monsterTeam[i].getmBaseHP() / (monsterSkillValue));
							// Example: 300 of 600 HP with value 1.2 becomes 250 of 500, still half
							// full.
							monsterTeam[i].setmHPNow((monsterTeam[i].getmHPNow()) / (monsterSkillValue));
						}
					}
				}
			}
		}else{//if the current monster belongs to AI
			//the monster is upper
			if(currentMonster.getmPos() % 2 == 0){
				if(monsterSkillValue == 2){
					//if middle monster exists
					if(listMonsterPositionTaken.contains(currentMonster.getmPos() - 1)) {
						//decrease defense ratio of the middle monster to 1
						monsterTeam[listMonsterPositionTaken.indexOf(currentMonster.getmPos()-1)].setDefenseRatio(1);
					}
				}
				
			//the monster is middle
			}else{
				//if skill's value != 2
				if(monsterSkillValue != 2){
					for(int i = 0; i < sizeOfMonsterTeam; i++){
						if(monsterTeam[i].getIdColor() == currentMonster.getIdColor()){
							monsterTeam[i].setmBaseHP(monsterTeam[i].getmBaseHP() / (monsterSkillValue));
							monsterTeam[i].setmHPNow((monsterTeam[i].getmHPNow()) / (monsterSkillValue));
						}
					}
				}
			}
		}
	}
	
	/*When an monster's immunity blocks a debuff, animation will be shown to inform the debuff is immuned*/
	public void animateImmune(SpriteCustom monster){
		// Builds a 0.6 s effect: a 0.1 s pop from half size while fading in, 0.4 s growing to 1.1,
		// then 0.1 s growing to 1.4 while fading out.
		ScaleModifier smStartAn = new ScaleModifier(0.1F,0.5F,1.0F);
		AlphaModifier amStartAn = new AlphaModifier(0.1F,0,1);
		ScaleModifier smStartAn2 = new ScaleModifier(0.4F,1F,1.1F);
		ParallelEntityModifier pemStartAn = new ParallelEntityModifier(smStartAn,amStartAn);
		ScaleModifier smStartAn3 = new ScaleModifier(0.1F,1.1F,1.4F);
		AlphaModifier amStartAn2 = new AlphaModifier(0.1F,1F,0F);
		ParallelEntityModifier pemStartAn2 = new ParallelEntityModifier(smStartAn3,amStartAn2);
		// One modifier instance is built per call, and only one case below registers it, so no two
		// sprites share it.
		SequenceEntityModifier semAni = new SequenceEntityModifier(pemStartAn,smStartAn2,pemStartAn2);
		
		// The monster's color picks the pool and the tracking list. Colors outside 1 to 5 show
		// nothing.
		switch (monster.getIdColor()) {
	        case 1:    	
	    	    // PiElementCircle is a shared field overwritten on each call. The sprite is also
	    	    // added to a per-color list so the activity keeps hold of it after the next call
	    	    // replaces the field.
	    	    puzzeActivity.PiElementCircle = puzzeActivity.WaImmunePool.obtainPoolItem();
	    	    // Centers the circle on the monster: monster center minus half the circle size.
	    	    // Example: a monster at X 300 with width 80 has its center at 340, so a 100-wide
	    	    // circle goes at X 290.
	    	    puzzeActivity.PiElementCircle.setPosition((monster.getX() + monster.getWidth() / 2)
	        	- puzzeActivity.PiElementCircle.getWidth() / 2, (monster.getY() + monster.getHeight() / 2)
	        	- puzzeActivity.PiElementCircle.getHeight() / 2);
	    	    puzzeActivity.PiElementCircle.registerEntityModifier(semAni);
	    	    puzzeActivity.mTop.attachChild(puzzeActivity.PiElementCircle);
	    	    puzzeActivity.llpoisonImmuneAnimationWa.add(puzzeActivity.PiElementCircle);
	        	break;
	        case 2:
			    puzzeActivity.PiElementCircle = puzzeActivity.WiImmunePool.obtainPoolItem();
			    puzzeActivity.PiElementCircle.setPosition((monster.getX() + monster.getWidth() / 2)
	        	- puzzeActivity.PiElementCircle.getWidth() / 2, (monster.getY() + monster.getHeight() / 2)
	        	- puzzeActivity.PiElementCircle.getHeight() / 2);
				puzzeActivity.PiElementCircle.registerEntityModifier(semAni);
				puzzeActivity.mTop.attachChild(puzzeActivity.PiElementCircle);
				puzzeActivity.llpoisonImmuneAnimationWi.add(puzzeActivity.PiElementCircle);
	        	 break;
	        case 3:
				puzzeActivity.PiElementCircle = puzzeActivity.DaImmunePool.obtainPoolItem();
			    puzzeActivity.PiElementCircle.setPosition((monster.getX() + monster.getWidth() / 2)
	        	- puzzeActivity.PiElementCircle.getWidth() / 2, (monster.getY() + monster.getHeight() / 2)
	        	- puzzeActivity.PiElementCircle.getHeight() / 2);
				puzzeActivity.PiElementCircle.registerEntityModifier(semAni);
				puzzeActivity.mTop.attachChild(puzzeActivity.PiElementCircle);
				puzzeActivity.llpoisonImmuneAnimationDa.add(puzzeActivity.PiElementCircle);
	        	 break;
	        case 4:
			    puzzeActivity.PiElementCircle = puzzeActivity.FiImmunePool.obtainPoolItem();
			    puzzeActivity.PiElementCircle.setPosition((monster.getX() + monster.getWidth() / 2)
	        	- puzzeActivity.PiElementCircle.getWidth() / 2, (monster.getY() + monster.getHeight() / 2)
	        	- puzzeActivity.PiElementCircle.getHeight() / 2);
				puzzeActivity.PiElementCircle.registerEntityModifier(semAni);
				puzzeActivity.mTop.attachChild(puzzeActivity.PiElementCircle);
				puzzeActivity.llpoisonImmuneAnimationFi.add(puzzeActivity.PiElementCircle);
	        	 break;
	        case 5:
			    puzzeActivity.PiElementCircle = puzzeActivity.LiImmunePool.obtainPoolItem();
			    puzzeActivity.PiElementCircle.setPosition((monster.getX() + monster.getWidth() / 2)
	        	- puzzeActivity.PiElementCircle.getWidth() / 2, (monster.getY() + monster.getHeight() / 2)
	        	- puzzeActivity.PiElementCircle.getHeight() / 2);
				puzzeActivity.PiElementCircle.registerEntityModifier(semAni);
				puzzeActivity.mTop.attachChild(puzzeActivity.PiElementCircle);
				puzzeActivity.llpoisonImmuneAnimationLi.add(puzzeActivity.PiElementCircle);
	        	 break;
        }
	}
	
	//PASSIVE SKILLS FOR STATUS CHANGE
	/*chance to survive when being attacked*/
	public double luckilySurvive(SpriteCustom monster){
		// Math.random() is in [0, 1), so a value of 0.25 succeeds about a quarter of the time, 1
		// or more every time and 0 never. Monsters without skill 14 get 0, and the animation plays
		// only on success.
		double rate = 0;
		
		if(monster.getIdPassiveSkill().getEffectSkill() == 14){
			double chance = monster.getIdPassiveSkill().getValue();
			if(Math.random() < chance){
				luckilySurviveAnimation(monster);
				rate = 1;
			}
		}
		return rate;
	}
	/*show animation if a monster survives when being attacked*/
	private void luckilySurviveAnimation(SpriteCustom monster){
		// Takes a pooled HP sprite, centres it horizontally on the monster and aligns its bottom
		// with the monster's bottom edge.
		puzzeActivity.hit = puzzeActivity.HpAAtpool.obtainPoolItem();
		puzzeActivity.hit.setPosition((monster.getX() + (monster.getWidth() / 2) - puzzeActivity.hit.getWidth() / 2), (monster.getY() + monster.getHeight() - puzzeActivity.hit.getHeight()));
		// Plays the frames once at 45 ms each; the llFHP list keeps the sprite after the shared
		// hit field is reused.
		puzzeActivity.hit.animate(45, false);
		puzzeActivity.mTop.attachChild(puzzeActivity.hit);
		puzzeActivity.llFHP.add(puzzeActivity.hit);
	}
	
	/*Recover HP in every 10 turns*/
	public void recoverHP(SpriteCustom monster, SpriteCustom[] monsterTeam, int numberOfMonsters){
		// The counter grows by turnTurn on every call, for every monster, whatever its skill. At
		// 10 or more it resets to 0 and any excess is lost. Example: turnTurn 3 gives 3, 6, 9, 12,
		// so the fourth call triggers and the extra 2 is dropped.
		monster.setTurnForRecovery(monster.getTurnForRecovery() + puzzeActivity.turnTurn.intValue());
		if(monster.getTurnForRecovery() >= 10){
			monster.setTurnForRecovery(0);
			
			if(monster.getIdPassiveSkill().getEffectSkill() == 15){
				// The heal scales with magic, e.g. magic 80 and value 0.5 heal 40.
				double amountHPRecovered = monster.getmMagic() * monster.getIdPassiveSkill().getValue();
				
				switch (monster.getIdPassiveSkill().getEffectType()) {
				case 0: //Self healing
					// The bar's X scale is the HP fraction. Example: 40 / 400 adds 0.1, so 0.85
					// becomes 0.95, and HP now is taken from the bar.
					if(monster.mHP.getScaleX() < 1){
						monster.mHP.setScaleX(monster.mHP.getScaleX() + (float)(amountHPRecovered / monster.getmBaseHP()));
						monster.setmHPNow(monster.mHP.getScaleX() * monster.getmBaseHP());
						recoverHPAnimation(monster,amountHPRecovered);
					}
					// Clamps an overshoot to full. The number shown is still the whole amount,
					// even when clamping cut it short.
					if(monster.mHP.getScaleX() >= 1){
						monster.mHP.setScaleX(1);
						monster.setmHPNow(monster.getmBaseHP());
					}
					Logger.error("PuzzleActivity/recoverHP[0]/recoveryAmount: ", "+" + amountHPRecovered);
					break;
				case 2: //Team healing
					// Each of the first numberOfMonsters team entries below full gets the same
					// flat amount, scaled to its own base HP, with its own number shown.
					for(int i = 0; i < numberOfMonsters; i++){
						if(monsterTeam[i].mHP.getScaleX() < 1){
							monsterTeam[i].mHP.setScaleX(monsterTeam[i].mHP.getScaleX() + (float)(amountHPRecovered / monsterTeam[i].getmBaseHP()));
							monsterTeam[i].setmHPNow(monsterTeam[i].mHP.getScaleX() * monsterTeam[i].getmBaseHP());
							recoverHPAnimation(monsterTeam[i],amountHPRecovered);
						}
						if(monsterTeam[i].mHP.getScaleX() >= 1){
							monsterTeam[i].mHP.setScaleX(1);
							monsterTeam[i].setmHPNow(monsterTeam[i].getmBaseHP());
						}
						Logger.error("PuzzleActivity/recoverHP[2]/recoveryAmount: ", "+" + amountHPRecovered);
					}
					break;

				// Effect types other than 0 and 2 heal nothing, but the turn counter has already
				// been reset.
				default:
					break;
				}
			}
		}
	}
	/*Show animation when a monster recovers his HP*/
	private void recoverHPAnimation(SpriteCustom monster,double HPRecoverAmount){
		// The current count, not raised here, is passed as displayDamage3's delay multiplier of
		// 0.4 s per step, so the number waits behind hits already queued for that side.
		int index;

		if (monster.getX() < CAMERA_WIDTH / 2) {
			index = puzzeActivity.mTimesAttack;
		} else {
			index = puzzeActivity.mTimesAttackTarget;
		}
		// Color 4 picks the digit pool used for this number. The cast truncates, e.g. 40.7 shows
		// as 40.
		displayDamage3(4, (int) HPRecoverAmount + "",
				(int) ((monster.getX() + monster.getWidth() / 2) - 19),
				(int) ((monster.getY() + monster.getWidth() / 2) - 25), index);
		
	}
	
	/*Spread infection*/
	public Boolean attackChain(SpriteCustom monsterAttacking, SpriteCustom monsterAttacked, SpriteCustom[] defenseTeam){
		// Returns true once the damage has spread to at least one monster. Only skill 16 spreads,
		// and the value decides the pattern.
		boolean pos1Clear = true;
		boolean pos2Clear = true;
		boolean pos3Clear = true;
		boolean pos4Clear = true;
		
		int indexMonster = -1;
		ArrayList<Integer> positionDefenseTeam;
		int sizeDefenseTeam;
		
		// When the player attacks, the defenders are the AI team, so the target position list and
		// count are used; otherwise it is the player's.
		if (monsterAttacking.getX() > CAMERA_WIDTH / 2) {
			positionDefenseTeam = puzzeActivity.mPositionMonterTarget;
			sizeDefenseTeam = puzzeActivity.mCountMonterTarget;
		} else {
			positionDefenseTeam = puzzeActivity.mPositionMonter;
			sizeDefenseTeam = puzzeActivity.mCountMonter;
		}
		if(monsterAttacking.getIdPassiveSkill().getEffectSkill() == 16){
			Logger.error("","mPlay0615 ============="+(!(monsterAttacking.getIdPassiveSkill().getValue() == 0.2)) + "/" +monsterAttacking.getIdPassiveSkill().getValue());
			// A value of exactly 0.2 spreads two positions away at 20% damage. Any other value
			// spreads to the adjacent monster at full damage.
			if(!(monsterAttacking.getIdPassiveSkill().getValue() == 0.2)){
				/*If lower monster exists*/
				if (positionDefenseTeam.contains(monsterAttacked.getmPos() + 1)&& ((monsterAttacked.getmPos()%2) == 1)) {
					// Adjacent spread goes from an odd position to the next (3 to 4) and from an
					// even one to the previous (4 to 3). The scan only confirms the monster is
					// present, but the monster hit is looked up through the position list's index,
					// so list and array must share order.
					for (int i = 0; i < sizeDefenseTeam; i++) {
						if (defenseTeam[i].getmPos() == monsterAttacked.getmPos() + 1) {
							indexMonster = i;
						}
					}
					Logger.error("","attackChain/IndexMonster+="+indexMonster+"/"+positionDefenseTeam.indexOf((monsterAttacked.getmPos() + 1)));
					if (indexMonster != -1) {
						attackChainAnimation(monsterAttacking,monsterAttacked,defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() + 1))],(float) 1);
						// Adds the hit monster to attackedMonsters only when it isn't already
						// there, so one monster is listed once however many spreads reach it.
						if(puzzeActivity.attackedMonsters.indexOf(defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() + 1))])==-1){
							puzzeActivity.attackedMonsters.add(defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() + 1))]);
						}
						return true;
					}
				}
				/*If upper monster exists*/
				if (positionDefenseTeam.contains(monsterAttacked.getmPos() - 1)&& ((monsterAttacked.getmPos()%2) == 0)) {
					// Reached only for even positions, since odd ones either returned above or
					// fail this parity test.
					for (int i = 0; i < sizeDefenseTeam; i++) {
						if (defenseTeam[i].getmPos() == monsterAttacked.getmPos() - 1) {
							indexMonster = i;
						}
					}
					Logger.error("","attackChain/IndexMonster-="+indexMonster+"/"+positionDefenseTeam.indexOf((monsterAttacked.getmPos() - 1)));
					if (indexMonster != -1) {
						attackChainAnimation(monsterAttacking,monsterAttacked,defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() - 1))],(float) 1);
						if(puzzeActivity.attackedMonsters.indexOf(defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() - 1))])==-1){
							puzzeActivity.attackedMonsters.add(defenseTeam[positionDefenseTeam.indexOf((monsterAttacked.getmPos() - 1))]);
						}
						return true;
					}
				}
			}else{

				/*If lower monster 2 exists*/
				if (positionDefenseTeam.contains(monsterAttacked.getmPos() + 2)) {
					// Both mPos + 2 and mPos - 2 can be hit in one call, each at 20%. Example:
					// attacked at 3 spreads to 5 and 1. Here the index found by the scan is used
					// directly.
					for (int i = 0; i < sizeDefenseTeam; i++) {
						if (defenseTeam[i].getmPos() == monsterAttacked.getmPos() + 2) {
							indexMonster = i;
						}
					}
					Logger.error("","attackChain/IndexMonster+2="+indexMonster+"/"+positionDefenseTeam.indexOf((monsterAttacked.getmPos() + 2)));
					if (indexMonster != -1 && defenseTeam[indexMonster]!=null) {
						attackChainAnimation(monsterAttacking,monsterAttacked,defenseTeam[indexMonster],(float) 0.2);
						if(puzzeActivity.attackedMonsters.indexOf(defenseTeam[indexMonster])==-1){
							puzzeActivity.attackedMonsters.add(defenseTeam[indexMonster]);
						}
						pos1Clear = false;
					}
				}
				/*If upper monster 2 exists*/
				if (positionDefenseTeam.contains(monsterAttacked.getmPos() - 2)) {
					// Finds the monster two positions before; an attacked monster at 2 or below
					// has no such neighbour in use unless position 0 or less is taken.
					for (int i = 0; i < sizeDefenseTeam; i++) {
						if (defenseTeam[i].getmPos() == monsterAttacked.getmPos() - 2) {
							indexMonster = i;
						}
					}
					Logger.error("","attackChain/IndexMonster+2="+indexMonster+"/"+positionDefenseTeam.indexOf((monsterAttacked.getmPos() - 2)));
					if (indexMonster != -1 && defenseTeam[indexMonster]!=null) {
						attackChainAnimation(monsterAttacking,monsterAttacked,defenseTeam[indexMonster],(float) 0.2);
						if(puzzeActivity.attackedMonsters.indexOf(defenseTeam[indexMonster])==-1){
							puzzeActivity.attackedMonsters.add(defenseTeam[indexMonster]);
						}
						pos1Clear = false;
					}
				}
				
				// The & operators evaluate every flag, and the result is true when any hit above
				// cleared a flag.
				if(!(pos1Clear & pos2Clear & pos3Clear & pos4Clear)){return true;}
			}
		}
		return false;
	}
	/*Infection animation*/
	private void attackChainAnimation(final SpriteCustom monsterAttacking, SpriteCustom monsterAttacked, final SpriteCustom monsterInfectedByMonsterAttacked, float percentDamage) {
		// The attack counts as physical (skillType 1 selects base attack in calAttack) with a
		// neutral DF of 1. eAttack is 2 when the player attacks and 1 for the AI, which changes
		// calAttack's position and combo factors.
		int indexAnimation;
		/*base damage, type of attack, mCombo && mComboFever*/
		int eAttack = 1;
		double DF = 1;
		int skillType = 1;

		if (monsterAttacking.getX() > CAMERA_WIDTH / 2) {
			// Raised before use, so each chain hit takes the next delay slot and its number shows
			// 0.4 s after the previous one.
			indexAnimation = ++puzzeActivity.mTimesAttack;
			eAttack = 2;
		} else {
			indexAnimation = ++puzzeActivity.mTimesAttackTarget;
		}

		// The attacker's color must be 1 to 5; switchBullet returns null for any other value.
		final Sprite sBullet = switchBullet(monsterAttacking.getIdColor());
		sBullet.setAlpha(0.001f);
		
		// The bullet travels for 0.3 s from the attacked monster to the monster the hit spreads
		// to.
		final MoveModifier mm = new MoveModifier(0.3f, monsterAttacked.getX() + monsterAttacked.getWidth() / 2 - sBullet.getWidth() / 2, monsterInfectedByMonsterAttacked.getX() + monsterInfectedByMonsterAttacked.getWidth() / 2 - sBullet.getWidth() / 2,
																		monsterAttacked.getY() + monsterInfectedByMonsterAttacked.getHeight() / 2 - sBullet.getHeight() / 2, monsterInfectedByMonsterAttacked.getY() + monsterInfectedByMonsterAttacked.getHeight() / 2 - sBullet.getHeight() / 2);
		// The 1-to-1 alpha keeps the bullet fully shown for the move, since it was made almost
		// invisible just before.
		final AlphaModifier am = new AlphaModifier(0.3f, 1, 1);
		final AlphaModifier am2 = new AlphaModifier(0.01f, 1, 0);
		// A 0.2 s grow and 0.1 s shrink run alongside the 0.3 s move, so the pulse ends as the
		// bullet lands.
		ScaleModifier sm = new ScaleModifier(0.2f, 0.4f, 0.7f);
		ScaleModifier sm2 = new ScaleModifier(0.1f, 0.7f, 0.4f);
		SequenceEntityModifier sem2 = new SequenceEntityModifier(sm, sm2);
		final ParallelEntityModifier pem = new ParallelEntityModifier(am, mm, sem2);
		// After the move a 0.01 s fade runs, and when it finishes the hit burst plays on the
		// monster the damage spread to.
		final SequenceEntityModifier sem = new SequenceEntityModifier(pem, new SequenceEntityModifier(am2) {
				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					super.onModifierFinished(pModifier,pItem);
					animationHitPool(monsterAttacking.getIdColor(), monsterInfectedByMonsterAttacked);
				}
		});
		// Clears modifiers left on the pooled sprite from earlier use so only this sequence drives
		// it.
		sBullet.clearEntityModifiers();
		sBullet.registerEntityModifier(sem);
		puzzeActivity.mAttackEffect.attachChild(sBullet);
		
		/*handle damage*/
		monsterInfectedByMonsterAttacked.mFight++;
		// Example: a computed 300 with percentDamage 0.2 gives 60.
		double result = calAttack(monsterAttacking,monsterInfectedByMonsterAttacked,eAttack,DF,skillType);
		result = result * percentDamage;
		
		// A positive leftover is dropped before the new damage is added, so only a zero or
		// negative carry-over survives into the sum.
		if (monsterInfectedByMonsterAttacked.endHp > 0){
			monsterInfectedByMonsterAttacked.endHp = 0;
		}
		
		monsterInfectedByMonsterAttacked.endHp = (monsterInfectedByMonsterAttacked.endHp + result);
		// The 100 factors cancel, leaving damage over base HP, e.g. 60 / 400 = 0.15 of the bar.
		double endHp = (((100 * monsterInfectedByMonsterAttacked.endHp) / ((float)monsterInfectedByMonsterAttacked.mBaseHP)) / 100);
		monsterInfectedByMonsterAttacked.setmHPNow(monsterInfectedByMonsterAttacked.getmHPNow() - result);
		// When the hit would empty the bar, HP now becomes luckilySurvive's result (1 or 0).
		// endHp is then recomputed so the bar shrinks only to that amount.
		if(monsterInfectedByMonsterAttacked.mHP.getScaleX() - endHp <= 0){
			monsterInfectedByMonsterAttacked.setmHPNow(luckilySurvive(monsterInfectedByMonsterAttacked));
			endHp = (monsterInfectedByMonsterAttacked.mHP.getScaleX() - monsterInfectedByMonsterAttacked.getmHPNow() / monsterInfectedByMonsterAttacked.getmBaseHP());
		}
		
		// Animates the bar for 0.2 s from its current width down by endHp, keeping the height at
		// 1.
		final ScaleModifier smHP = new ScaleModifier(0.2f, monsterInfectedByMonsterAttacked.mHP.getScaleX(), monsterInfectedByMonsterAttacked.mHP.getScaleX() - (float)endHp,  1.0f, 1.0f);
		
		// Takes one pending entry off the attacking side's countdown list if any;
		// playerOffenseSupport and switchMonter add entries to these lists.
		if (monsterAttacking.getX() > CAMERA_WIDTH / 2) {
			if (puzzeActivity.mCountDownAttack.size() > 0) {
				puzzeActivity.mCountDownAttack.remove(0);
				Logger.error("", "mPlay0615 0616 111111111 CountAttack Remove");
			}
		} else {
			if (puzzeActivity.mCountDownAttackTarget.size() > 0) {
				puzzeActivity.mCountDownAttackTarget.remove(0);
			}
		}
		
		// When the bar animation ends and the AI was the attacker, a roll may lock a puzzle piece;
		// for a player attacker it only logs.
		final SequenceEntityModifier semHP = new SequenceEntityModifier(smHP) {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
					if (monsterAttacking.getX() > CAMERA_WIDTH / 2) {
						if (puzzeActivity.mCountDownAttack.size() > 0) {
							Logger.error("", "mPlay0615 0616 222222222 CountAttack Remove");
						}
					} else {
						puzzeActivity.mCountDownAttackTarget.size();
						// MathUtils.random is inclusive at both ends, so results 1 to 3 out of 1
						// to 10 give a 30% chance.
						int soso = MathUtils.random(1, 10);
						switch (soso) {
						case 1:case 2:case 3:
							ArrayList<Integer> lrandom = new ArrayList<Integer>();
							for (int k = 0; k < puzzeActivity.mSp.length; k++) {
								if (puzzeActivity.mSp[k].mChain.getAlpha() == 0) {
									lrandom.add(k);
								}
							}

							// Candidates are pieces whose chain overlay is fully transparent, and
							// at least two are needed before one is locked.
							if (lrandom != null && lrandom.size() > 0 && lrandom.size() > 1) {
								int k = MathUtils.random(0, lrandom.size() - 1);

								// Shows the chain overlay by shrinking from 1.5 and fading in over
								// 0.2 s, and records the piece index in mLChain. When that list
								// reaches exactly one entry, phabang is shown and registered as a
								// touch area.
								puzzeActivity.mSp[lrandom.get(k)].mChain.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.2f,1.5f,1f),new AlphaModifier(0.2f, 0.3f, 1)));
								if(MonterActivity.soundOn == true) {puzzeActivity.mLock.stop(); puzzeActivity.mLock.play();}
								puzzeActivity.mLChain.add(lrandom.get(k));
								if (puzzeActivity.mLChain.size() == 1) {
									puzzeActivity.phabang.setAlpha(1f);
									puzzeActivity.mCurrentScene.registerTouchArea(puzzeActivity.phabang);
								}
							}
							break;
						default:
							break;
						}
					}
					// The base sequence's finish handling runs after the lock step.
					super.onModifierFinished(pModifier, pItem);
				}
		};
		// Replaces the HP set earlier with a value taken from the target bar width, e.g. bar 0.6
		// minus 0.15 on a 400 base gives 180.
		monsterInfectedByMonsterAttacked.setmHPNow((monsterInfectedByMonsterAttacked.mHP.getScaleX() - (float)endHp) * monsterInfectedByMonsterAttacked.mBaseHP);
		// A scale center of 0 keeps the left edge fixed, so the bar shrinks toward the left.
		monsterInfectedByMonsterAttacked.mHP.setScaleCenterX(0);
		monsterInfectedByMonsterAttacked.mHP.clearEntityModifiers();
		monsterInfectedByMonsterAttacked.mHP.registerEntityModifier(semHP);
		// Computed again with the same inputs for the number shown; calAttack uses no randomness,
		// so it matches the applied damage.
		double totalAppear = calAttack(monsterAttacking,monsterInfectedByMonsterAttacked,eAttack,DF,skillType);
		totalAppear = totalAppear * percentDamage;
		
		displayDamage3(monsterAttacking.getIdColor(),
				(int) totalAppear + "",
				(int) ((monsterInfectedByMonsterAttacked.getX() + (monsterInfectedByMonsterAttacked.getWidth() / 2)) - 19),
				(int) ((monsterInfectedByMonsterAttacked.getY() + (monsterInfectedByMonsterAttacked.getWidth() / 2)) - 25), indexAnimation);
		
	}


	///START ATTACK
	
	/*monster own this passive skill can attack all positions*/
	public Boolean attackNotAffectedByPos(SpriteCustom monsterAttacking){
		// Skill 17 lets calAttack fix the target position factor at 1.
		return monsterAttacking.getIdPassiveSkill().getEffectSkill() == 17? true : false;
	}

	/*Lifedrain*/
	public void lifeDrain(SpriteCustom monsterAttacking, SpriteCustom monsterDefending,float totalDamageDone){
		// The value is both chance and share. Example: value 0.3 drains on 30% of attacks and
		// heals 30% of the damage, so 200 damage returns 60, truncated to an int.
		if(monsterAttacking.getIdPassiveSkill().getEffectSkill() == 18 &&
				Math.random() < monsterAttacking.getIdPassiveSkill().getValue()){
			lifeDrainAnimation(monsterAttacking,monsterDefending,(int) (totalDamageDone * monsterAttacking.getIdPassiveSkill().getValue()));
		}
	}
	/*when lifedrain skill is activated, show animation*/
	private void lifeDrainAnimation(final SpriteCustom monsterAttacking,final SpriteCustom monsterDefending,final float gainedHP){
		// Creates a new sprite for each drain rather than using a pool. It appears at the
		// defender, curves to the attacker and fades, then the heal is applied.
		Random rand = new Random();
		
		final Sprite lifeLight = new Sprite(0, 0, puzzeActivity.mLifeLight, puzzeActivity.getVertexBufferObjectManager());
		lifeLight.setAlpha(0);

		float x1 = monsterAttacking.getX() + monsterAttacking.getWidth() /2 - lifeLight.getWidth() / 2;
		float y1 = monsterAttacking.getY() + monsterAttacking.getHeight() /2 - lifeLight.getHeight() / 2;
		float x2 = monsterDefending.getX() + monsterDefending.getWidth() /2 - lifeLight.getWidth() / 2;
		float y2 = monsterDefending.getY() + monsterDefending.getHeight() /2 - lifeLight.getHeight() / 2;
		
		// come out at destroyed monster 
		int moveX = rand.nextInt(60) - 30;
		// Offsets run from -30 to 29 pixels, so the light first scatters a little around the
		// defender.
		int moveY = rand.nextInt(60) - 30;
		lifeLight.setX(x2);
		lifeLight.setY(y2);
		
		AlphaModifier amout = new AlphaModifier(0.3F, 0, 1);
		ScaleModifier smout = new ScaleModifier(0.3F, 0.5F, 1.5F);
		MoveModifier mmout = new MoveModifier(0.3F, x2, x2 + moveX, y2, y2 + moveY);
				
		ParallelEntityModifier PmAppear = new ParallelEntityModifier(amout, smout, mmout);
		
		//come to destroyer
		float controlX = (x1/2) + (x2/2);
		float controlY;
		if(monsterAttacking.getY() > monsterDefending.getY()){
			controlY = monsterDefending.getY() - 100 - rand.nextInt(50) + Math.abs(y1 - y2);
		}else{
			controlY = monsterAttacking.getY() - 100 - rand.nextInt(50) + Math.abs(y1 - y2);
		}
		// The 1.5 s curve starts from where the appear phase ended, so the two phases join without
		// a jump.
		QuadraticBezierCurveMoveModifier qbcmmLate = new QuadraticBezierCurveMoveModifier(1.5F, x2 + moveX, y2 + moveY, controlX, controlY, x1, y1, EaseLinear.getInstance());
		ScaleModifier smLate = new ScaleModifier(1.5F, 1.5F, 1.0F);
		ParallelEntityModifier pemChuyNuaCuaMuiTenVao = new ParallelEntityModifier(qbcmmLate, smLate);
		
		ScaleModifier smDestroy = new ScaleModifier(0.3F, 1.3F, 0.4F);
		AlphaModifier amDestroy = new AlphaModifier(0.3F, 1, 0);
		ParallelEntityModifier remain = new ParallelEntityModifier(smDestroy, amDestroy);
		
		SequenceEntityModifier semAnimation = new SequenceEntityModifier(PmAppear, pemChuyNuaCuaMuiTenVao, remain);
		semAnimation.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

				// The heal runs on the update thread once the light arrives. Example: a gain of 60
				// on a 400 base adds 0.15 to the bar, clamped at full.
				puzzeActivity.runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							monsterAttacking.mHP.setScaleX((float) (monsterAttacking.mHP.getScaleX() + gainedHP / monsterAttacking.getmBaseHP()));
							monsterAttacking.setmHPNow(monsterAttacking.mHP.getScaleX() * monsterAttacking.mBaseHP);
							if(monsterAttacking.mHP.getScaleX() > 1){
								monsterAttacking.mHP.setScaleX(1);
								monsterAttacking.setmHPNow(monsterAttacking.mBaseHP);
							}
							// Detaches the sprite at the end, since it isn't pooled and isn't kept
							// anywhere else.
							if(lifeLight.getEntityModifierCount() > 1){lifeLight.clearEntityModifiers();}
							lifeLight.detachSelf();
						}
				});
			}
		});
		
		lifeLight.registerEntityModifier(semAnimation);
		puzzeActivity.mPassiveSkillEffect.attachChild(lifeLight);
	}
		

	//PASSIVE SKILL FOR TURN CHANGE (PUZZLE PHASE)
	/*Multiply the turns of buff and debuff skills by the extra turn rates*/
	public void extendSkillTurn(SpriteCustom currentMonster, SpriteCustom[] monsterTeam,int sizeOfMonsterTeam){
		// Effects 1, 2, 6 and 9 are scaled by the buff rate, effects 3, 4 and 5 by the debuff
		// rate, and others stay as they are. Rates are read from the activity, so callers set them
		// first. Example: a buff of 2 turns at 1.5 becomes 3.
		for(int i = 0; i < sizeOfMonsterTeam; i++){
			ObjectSkill skillTemp = monsterTeam[i].getIdSkill();
			// The cast truncates, so a single turn at 1.5 stays at 1.
			if (skillTemp.getEffectSkill() == 1 || skillTemp.getEffectSkill() == 2|| skillTemp.getEffectSkill() == 6 || skillTemp.getEffectSkill() == 9){
					skillTemp.setTurn((int) (skillTemp.getTurn() * puzzeActivity.extraBuffTurnRate));
			}else if(skillTemp.getEffectSkill() == 3 ||skillTemp.getEffectSkill() == 4 ||skillTemp.getEffectSkill() == 5){
				skillTemp.setTurn((int) (skillTemp.getTurn() * puzzeActivity.extraDebuffTurnRate));
			}
			monsterTeam[i].setIdSkill(skillTemp);
			
			ObjectSkill skillTemp2 = monsterTeam[i].getIdSkill2();
			if (skillTemp2.getEffectSkill() == 1 || skillTemp2.getEffectSkill() == 2|| skillTemp2.getEffectSkill() == 6 || skillTemp2.getEffectSkill() == 9){
					skillTemp2.setTurn((int) (skillTemp2.getTurn() * puzzeActivity.extraBuffTurnRate));
			}else if(skillTemp2.getEffectSkill() == 3 ||skillTemp2.getEffectSkill() == 4 ||skillTemp2.getEffectSkill() == 5){
				skillTemp2.setTurn((int) (skillTemp2.getTurn() * puzzeActivity.extraDebuffTurnRate));
			}
			monsterTeam[i].setIdSkill2(skillTemp2);
			
			ObjectSkill skillTemp3 = monsterTeam[i].getIdSkill3();
			if (skillTemp3.getEffectSkill() == 1 || skillTemp3.getEffectSkill() == 2|| skillTemp3.getEffectSkill() == 6 || skillTemp3.getEffectSkill() == 9){
					skillTemp3.setTurn((int) (skillTemp3.getTurn()* puzzeActivity.extraBuffTurnRate));
			}else if(skillTemp3.getEffectSkill() == 3 ||skillTemp3.getEffectSkill() == 4 ||skillTemp3.getEffectSkill() == 5){
				skillTemp3.setTurn((int) (skillTemp3.getTurn()* puzzeActivity.extraDebuffTurnRate));
			}
			monsterTeam[i].setIdSkill3(skillTemp3);
		}
	}
	
	/*Show out aura of a supporting monster after a short delay*/
	public void playerOffenseSupport(final SpriteCustom monsterSupport){
		
		// Shows the supporter's aura 0.3 s later using a delay on mTop. The color's count on the
		// activity must be below 2, and an entry is added to the owner side's countdown list
		// first.
		DelayModifier dmAttack = new DelayModifier(0.3f);

		switch (monsterSupport.getIdColor()) {
		case 1:
			// Colors 1 to 5 each read their own count field, and colors outside that range do
			// nothing.
			if (puzzeActivity.blue < 2) {
				if (monsterSupport.getX() > CAMERA_WIDTH / 2) {
					puzzeActivity.mCountDownAttack.add(0);
				}else{
					puzzeActivity.mCountDownAttackTarget.add(0);
				}
				
				dmAttack.addModifierListener(new IModifier.IModifierListener<IEntity>() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
						puzzeActivity.visibleAura(monsterSupport, null);
					}
				});
				
				// Runs the delay on mTop rather than on the monster, so the aura timing doesn't
				// depend on the monster's own modifiers.
				puzzeActivity.mTop.registerEntityModifier(dmAttack);
			}
			break;
		case 2:
			if (puzzeActivity.green < 2) {
				if (monsterSupport.getX() > CAMERA_WIDTH / 2) {
					puzzeActivity.mCountDownAttack.add(0);
				}else{
					puzzeActivity.mCountDownAttackTarget.add(0);
				}
				
					dmAttack.addModifierListener(new IModifier.IModifierListener<IEntity>() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
							puzzeActivity.visibleAura(monsterSupport, null);
						}
						});

					puzzeActivity.mTop.registerEntityModifier(dmAttack);
				}
			
			break;
		case 3:
			if (puzzeActivity.dark < 2) {
				if (monsterSupport.getX() > CAMERA_WIDTH / 2) {
					puzzeActivity.mCountDownAttack.add(0);
				}else{
					puzzeActivity.mCountDownAttackTarget.add(0);
				}
					dmAttack.addModifierListener(new IModifier.IModifierListener<IEntity>() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
							puzzeActivity.visibleAura(monsterSupport, null);
						}
						});

					puzzeActivity.mTop.registerEntityModifier(dmAttack);
				}
			
			break;
		case 4:
			if (puzzeActivity.pink < 2) {
				if (monsterSupport.getX() > CAMERA_WIDTH / 2) {
					puzzeActivity.mCountDownAttack.add(0);
				}else{
					puzzeActivity.mCountDownAttackTarget.add(0);
				}

					dmAttack.addModifierListener(new IModifier.IModifierListener<IEntity>() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {}

						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
							puzzeActivity.visibleAura(monsterSupport, null);
						}
						});

					puzzeActivity.mTop.registerEntityModifier(dmAttack);
				}
			
			break;
		case 5:
			if (puzzeActivity.light < 2) {
				if (monsterSupport.getX() > CAMERA_WIDTH / 2) {
					puzzeActivity.mCountDownAttack.add(0);
				}else{
					puzzeActivity.mCountDownAttackTarget.add(0);
				}
				dmAttack.addModifierListener(new IModifier.IModifierListener<IEntity>() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem) {
						puzzeActivity.visibleAura(monsterSupport, null);
					}
				});
				puzzeActivity.mTop.registerEntityModifier(dmAttack);
			}
			
			break;
		}
	}
	/*Monsters support their allies if having corresponding passive skills*/
	public void computerOffenseSupport(ArrayList<Integer> suportMonster){
		// Entries are indices into mSMonterTarget, and monsters with an empty HP bar are skipped.
		for(int n=0;n<suportMonster.size();n++){
			if(puzzeActivity.mSMonterTarget[suportMonster.get(n)].mHP.getScaleX()>0){
				final int j = (int) suportMonster.get(n);
				
				// Waits 0.6 s past the length of the activity's attack delay, then shows the
				// monster's aura through switchMonter with target set, and sets mGo2.
				DelayModifier dmSta = new DelayModifier(0.6f + puzzeActivity.dmAttack.getDuration()) {
					@Override
					protected void onModifierFinished(IEntity pItem) {
						switchMonter(-1, 0, puzzeActivity.mSMonterTarget, puzzeActivity.mSMonterTarget[j]);
						if (!puzzeActivity.mGo2) {
							puzzeActivity.mGo2 = true;
						}
						super.onModifierFinished(pItem);
					}
				};
				// A final copy of the index is needed because the inner class reads it when the
				// delay ends.
				puzzeActivity.mSMonterTarget[j].mSta.registerEntityModifier(new SequenceEntityModifier(dmSta));
			}
		}
	}

	//PASSIVE SKILL FOR HP SUPPORT
	/*Increase some allies' HP*/
	public void hpSupport(SpriteCustom monsterSupport,ArrayList<SpriteCustom> monsterTeam){
		// Fires for skill 24 when the team isn't empty and the roll is under the value, e.g. value
		// 0.4 succeeds 40% of the time.
		Random rand = new Random();
		Logger.error("","hpSupport/targetMonsters size: "+monsterTeam.size());
		if(monsterSupport.getIdPassiveSkill().getEffectSkill() == 24 &&
				monsterTeam.size() > 0 &&
				monsterSupport.getIdPassiveSkill().getValue() > rand.nextFloat()){
			// Each ally gains the supporter's full magic as HP.
			double amountHPRecovered = monsterSupport.getmMagic();
			double hpBarScale;
			for(int i = 0; i < monsterTeam.size();i++){
				// Example: magic 50 on a 250 base adds 0.2 to the bar.
				hpBarScale = (float) amountHPRecovered / monsterTeam.get(i).getmBaseHP();
				Logger.error("","hpSupport/additionalHpBarScaleX is "+hpBarScale);
				// Any gain that would pass full sets the bar to exactly 1 and HP now to base.
				if(monsterTeam.get(i).mHP.getScaleX() + hpBarScale> 1F){
					monsterTeam.get(i).mHP.setScaleX(1F);
					monsterTeam.get(i).setmHPNow(monsterTeam.get(i).mHP.getScaleX() * monsterTeam.get(i).mBaseHP);
				}else{
					monsterTeam.get(i).mHP.setScaleX(monsterTeam.get(i).mHP.getScaleX() + (float)hpBarScale);
					monsterTeam.get(i).setmHPNow(monsterTeam.get(i).mHP.getScaleX() * monsterTeam.get(i).mBaseHP);
				}
			}
			
			hpSupportAnimation(monsterSupport,monsterTeam);
		}
	}
	/*Show animation when some allies' HP are increased*/
	private void hpSupportAnimation(SpriteCustom monsterSupport,ArrayList<SpriteCustom> monsterTeam){
		// The aura uses the supporter's own color, and every healed ally gets the HP-up burst.
		animationAura(monsterSupport,monsterSupport.getIdColor());
		for (int i = 0; i<monsterTeam.size();i++) {
			hpUpAnimation(monsterTeam.get(i));
		}
	}
	/*show animation when the monster's HP are increased*/
	private void hpUpAnimation(SpriteCustom target){

		// Positioned like the survive effect, with the buff-life sound played when sound is on.
		puzzeActivity.hit = puzzeActivity.HpAAtpool.obtainPoolItem();//hp
		puzzeActivity.hit.setPosition((target.getX() + (target.getWidth() / 2) - puzzeActivity.hit.getWidth() / 2), (target.getY() + target.getHeight() - puzzeActivity.hit.getHeight()));
		puzzeActivity.hit.animate(45, false);
		if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_buff_life.stop(); puzzeActivity.mMagic_buff_life.play();}
		puzzeActivity.mTop.attachChild(puzzeActivity.hit);
		puzzeActivity.llFHP.add(puzzeActivity.hit);
	}

	//POWER BOOST
	/*Increase attack && magic power depending on HP*/
	public int powerBoost(SpriteCustom monsterAttack) {
		// Returns a code that calAttack's switch turns into a multiplier and icon: 56 and 58
		// double, 57 and 59 multiply by 1.5, and 0 means no boost. The values are compared exactly
		// with 1.5 and 2.
		if(monsterAttack.mHP.getScaleX() == 1){
			if(monsterAttack.getIdPassiveSkill().getEffectSkill() == 19 
					&& monsterAttack.getIdPassiveSkill().getValue() == 1.5){
				return 57; //Attack power boosts when HP is still full, value = 1.5x
			}else if(monsterAttack.getIdPassiveSkill().getEffectSkill() == 20 
					&& monsterAttack.getIdPassiveSkill().getValue() == 1.5){
				return 59; //Magic power boosts when HP is still full, value = 1.5x
			}
		}else if(monsterAttack.mHP.getScaleX() < 0.2f){
			if(monsterAttack.getIdPassiveSkill().getEffectSkill() == 19  
					&& monsterAttack.getIdPassiveSkill().getValue() == 2){
				return 56; //Attack power boosts when HP is < 20%, value = 2x
			}else if(monsterAttack.getIdPassiveSkill().getEffectSkill() == 20
					&& monsterAttack.getIdPassiveSkill().getValue() == 2){
				return 58; //Magic power boosts when HP is < 20%, value = 2x
			}
		}
	    return 0;
	}
	/*show up animation for attack power boost*/
	public void attackBoostAnimation(SpriteCustom monsterAttack) {
	    // The icon goes at the monster's right edge, one 15-pixel row per effect already shown,
	    // e.g. count 3 gives Y 30.
	    monsterAttack.mPATUP.setPosition(
	            monsterAttack.getWidth() - puzzeActivity.mPATUp.getWidth(), (monsterAttack.getCountEffect() - 1) * 15 + 0);
	    monsterAttack.mPATUP.setAlpha(1);
	    // Bounces up 8, then 2 more, then back over 0.3 s while fading in from 0.2; deepCopy
	    // registers a fresh copy of the built modifier.
	    monsterAttack.mPATUP.registerEntityModifier(new ParallelEntityModifier(
	                    new SequenceEntityModifier(new MoveYModifier(0.1f,monsterAttack.mPATUP.getY(), monsterAttack.mPATUP.getY() - 8),
	                                    new MoveYModifier(0.1f,monsterAttack.mPATUP.getY() - 8, monsterAttack.mPATUP.getY() - 10),
	                                    new MoveYModifier(0.1f,monsterAttack.mPATUP.getY() - 10, monsterAttack.mPATUP.getY())),
	                    new AlphaModifier(0.1f, 0.2f, 1)).deepCopy());
	    // Also takes one pending entry off the owner side's countdown list, then plays the buff
	    // burst.
	    if(monsterAttack.getX() > CAMERA_WIDTH / 2) {
	        if(puzzeActivity.mCountDownAttack.size() > 0) {        
	        	puzzeActivity.mCountDownAttack.remove(0);
	        }
	    }else{
	        if(puzzeActivity.mCountDownAttackTarget.size() > 0) {    
	        	puzzeActivity.mCountDownAttackTarget.remove(0);
	        }
	    }

	    puzzeActivity.hit = puzzeActivity.BuffAAtpool.obtainPoolItem();
	    puzzeActivity.hit.setPosition((monsterAttack.getX() + (monsterAttack.getWidth() / 2) - puzzeActivity.hit.getWidth() / 2), (monsterAttack.getY() + monsterAttack.getHeight() - puzzeActivity.hit.getHeight()));
	    puzzeActivity.hit.animate(45, false);
	    if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_buff.stop(); puzzeActivity.mMagic_buff.play();}
	    puzzeActivity.mTop.attachChild(puzzeActivity.hit);
	    puzzeActivity.llBuff.add(puzzeActivity.hit);
	}
	/*show up animation for magic power boost*/
	public void magicBoostAnimation(SpriteCustom monsterAttack) {
	    // Same layout as attackBoostAnimation, using the magic icon.
	    monsterAttack.mPMGUP.setPosition(
	            monsterAttack.getWidth() - puzzeActivity.mPMGUp.getWidth(), (monsterAttack.getCountEffect() - 1) * 15 + 0);
	    monsterAttack.mPMGUP.setAlpha(1);
	    monsterAttack.mPMGUP.registerEntityModifier(new ParallelEntityModifier(
	                    new SequenceEntityModifier(new MoveYModifier(0.1f,monsterAttack.mPMGUP.getY(), monsterAttack.mPMGUP.getY() - 8),
	                                    new MoveYModifier(0.1f,monsterAttack.mPMGUP.getY() - 8, monsterAttack.mPMGUP.getY() - 10),
	                                    new MoveYModifier(0.1f,monsterAttack.mPMGUP.getY() - 10, monsterAttack.mPMGUP.getY())),
	                    new AlphaModifier(0.1f, 0.2f, 1)).deepCopy());
	    if(monsterAttack.getX() > CAMERA_WIDTH / 2) {
	        if(puzzeActivity.mCountDownAttack.size() > 0) {        
	        	puzzeActivity.mCountDownAttack.remove(0);
	        }
	    }else{
	        if(puzzeActivity.mCountDownAttackTarget.size() > 0) {        
	        	puzzeActivity.mCountDownAttackTarget.remove(0);
	        }
	    }
	    
	    puzzeActivity.hit = puzzeActivity.BuffAAtpool.obtainPoolItem();
	    puzzeActivity.hit.setPosition((monsterAttack.getX() + (monsterAttack.getWidth() / 2) - puzzeActivity.hit.getWidth() / 2), (monsterAttack.getY() + monsterAttack.getHeight() - puzzeActivity.hit.getHeight()));
	    puzzeActivity.hit.animate(45, false);
	    if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_buff.stop(); puzzeActivity.mMagic_buff.play();}
	    puzzeActivity.mTop.attachChild(puzzeActivity.hit);
	    puzzeActivity.llBuff.add(puzzeActivity.hit);
	}
	/*hide the animation of power boost*/
	public void powerBoostGoneAnimation(SpriteCustom monsterAttack) {
	    // Two separate fade instances, since one modifier instance keeps its own progress and
	    // cannot drive both icons. Only icons still visible are faded, over 0.4 s.
	    AlphaModifier afadeOut = new AlphaModifier(.4f, 1, 0);
	    AlphaModifier mfadeOut = new AlphaModifier(.4f, 1, 0);
	    if(monsterAttack.mPATUP.getAlpha() > 0) {
	    	monsterAttack.mPATUP.clearEntityModifiers();
	    	monsterAttack.mPATUP.registerEntityModifier(afadeOut);
	    }
	    if(monsterAttack.mPMGUP.getAlpha() > 0) {
	    	monsterAttack.mPMGUP.clearEntityModifiers();
	    	monsterAttack.mPMGUP.registerEntityModifier(mfadeOut);
	    }
	}
	
	
	/*////////////////////////////////////////////////////////////////////////////////////////OTHER///////////////////////////////////////////////////////////////////////////////////////////////////*/
	/*DISPLAY DAMAGE ON THE HEAD*/
	private void displayDamage3(final int idColor, String indexNumberS,
			final int xx, final int xy, final int timesAttack) {

		// Rounds any fraction up, e.g. "12.3" becomes 13; whole values pass unchanged.
		final int indexNumber;
		if (Double.parseDouble(indexNumberS) % 1 > 0) {
			indexNumber = (int) (Double.parseDouble(indexNumberS)
					- (Double.parseDouble(indexNumberS) % 1) + 1);
		} else {
			indexNumber = (int) Double.parseDouble(indexNumberS);
		}
		// Each character becomes one digit sprite, so the number is drawn left to right.
		String indexS = indexNumber + "";
		final String indexString = new StringBuilder(indexS).toString();

		// The color picks the digit pool: 1 to 5 match the attack colors and 6 uses the white
		// pool. Other values show nothing.
		switch (idColor) {
		case 1: {
			// One rise of 10 to 40 pixels is shared by all digits so the number moves as one
			// piece.
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboWaterPool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				// The digit's value is the tile index, so tiles 0 to 9 of the texture must be the
				// digits in order.
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				// At scale 0.5 a digit covers half its width, so digits are spaced by half the
				// unscaled width.
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.setAlpha(0.001f);
				// Waits 0.4 s per attack slot, e.g. slot 3 waits 1.2 s. Then 0.2 s fading in while
				// moving 20 right and up, 0.4 s drifting 5 further, and 0.2 s fading out.
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.4f * timesAttack),
								new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
										new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX()+ 20,
														ASDmg_num.getY(),ASDmg_num.getY()- moveY)),
								new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
																ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
								new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberWater.add(ASDmg_num);
			}
			break;
		}
		// Same timeline as color 1, drawn from the wind pool and kept in its list.
		case 2: {
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboWindPool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				ASDmg_num.setAlpha(0.001f);
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.4f * timesAttack),
								new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
										new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX() + 20,
														ASDmg_num.getY(),ASDmg_num.getY() - moveY)),
								new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
																ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
								new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberWind.add(ASDmg_num);
			}
			break;
		}
		// Same timeline, drawn from the dark pool.
		case 3: {
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboDarkPool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				ASDmg_num.setAlpha(0.001f);
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.4f * timesAttack),
								new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
										new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX() + 20,
														ASDmg_num.getY(),ASDmg_num.getY() - moveY)),
								new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
																ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
								new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberDark.add(ASDmg_num);
			}
			break;
		}
		case 4: {
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboFirePool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				ASDmg_num.setAlpha(0.001f);
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.4f * timesAttack),
								new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
										new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX() + 20,
														ASDmg_num.getY(),ASDmg_num.getY() - moveY)),
								new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
																ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
								new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberFire.add(ASDmg_num);
			}
			break;
		}
		case 5: {
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboLightPool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				ASDmg_num.setAlpha(0.001f);
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.4f * timesAttack),
								new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
										new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX() + 20,
														ASDmg_num.getY(),ASDmg_num.getY() - moveY)),
								new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
																ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
								new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberLight.add(ASDmg_num);
			}
			break;
		}
		// Color 6, used by callers such as the heal display, draws from the white pool.
		case 6: {
			int moveY = MathUtils.random(10 , 40);
			for (int i = 0; i < indexString.length(); i++) {
				final AnimatedSprite ASDmg_num = puzzeActivity.ComboWhitePool.obtainPoolItem();

				String digitS = String.valueOf(indexString.charAt(i));
				ASDmg_num.setCurrentTileIndex(Integer
						.parseInt(new StringBuilder(digitS).toString()));
				ASDmg_num.setScale(0.5f);
				ASDmg_num.setAlpha(0.001f);
				ASDmg_num.setPosition(xx + (ASDmg_num.getWidth() / 2) * i, xy);
				ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.4f * timesAttack),
						new ParallelEntityModifier(new AlphaModifier(0.2f,0.2f,1),
								new MoveModifier(0.2f,ASDmg_num.getX(),ASDmg_num.getX() + 20,
												ASDmg_num.getY(),ASDmg_num.getY() - moveY)),
						new MoveModifier(0.4f,ASDmg_num.getX() + 20, ASDmg_num.getX() + 20 + 5,
														ASDmg_num.getY() - moveY, ASDmg_num.getY() - moveY - 5),
						new AlphaModifier(0.2f, 1, 0)));

				puzzeActivity.mBaseEntityComboDamage.attachChild(ASDmg_num);
				puzzeActivity.llComboNumberWhite.add(ASDmg_num);
			}
			break;
		}
		}
	}
	
	/*ANIMATION FOR CHAIN ATTACK*/
	private Sprite switchBullet(int idColor){
		// Each color has its own bullet pool and tracking list. Colors outside 1 to 5 return null.
		Sprite sBullet = null;
		switch (idColor) {
		case 1:
			sBullet = puzzeActivity.WTAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001F);
			puzzeActivity.ll2WT.add(sBullet);
			break;
		case 2:
			sBullet = puzzeActivity.WDAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001F);
			puzzeActivity.ll2WD.add(sBullet);
			break;
		case 3:
			sBullet = puzzeActivity.DAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001F);
			puzzeActivity.ll2D.add(sBullet);
			break;
		case 4:
			sBullet = puzzeActivity.Atpool.obtainPoolItem();
			sBullet.setAlpha(0.001F);
			puzzeActivity.ll2.add(sBullet);
			break;
		case 5:
			sBullet = puzzeActivity.LAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001F);
			puzzeActivity.ll2L.add(sBullet);
			break;

		default:break;
		}
		return sBullet;
	}
	
	/*Animation for attack animation: lock on, hit to monster*/
	private void animationHitPool(int idColor, SpriteCustom monterTarget2){
		// Plays the color's hit sound when sound is on and a one-shot hit burst centred on the
		// target, kept in that color's list.
		Logger.error("vssss", "vssss1");
		switch (idColor) {
		case 1:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_water.stop(); puzzeActivity.mAttk_water.play();}
			puzzeActivity.hit = puzzeActivity.WTHpool.obtainPoolItem();
			puzzeActivity.hit.setPosition((monterTarget2.getX() + monterTarget2.getWidth() / 2) - puzzeActivity.hit.getWidth() / 2,
					(monterTarget2.getY() + monterTarget2.getHeight() / 2) - puzzeActivity.hit.getHeight() / 2);
			puzzeActivity.hit.animate(45, false);
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llFHPWT.add(puzzeActivity.hit);
			break;
		case 2:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_wind.stop(); puzzeActivity.mAttk_wind.play();}
			puzzeActivity.hit = puzzeActivity.WDHpool.obtainPoolItem();
			puzzeActivity.hit.setPosition((monterTarget2.getX() + (monterTarget2.getWidth() / 2))- puzzeActivity.hit.getWidth() / 2,
					(monterTarget2.getY() + (monterTarget2.getHeight() / 2)) - puzzeActivity.hit.getHeight() / 2);
			puzzeActivity.hit.animate(45, false);
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llFHPWD.add(puzzeActivity.hit);
			break;
		case 3:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_dark.stop(); puzzeActivity.mAttk_dark.play();}
			puzzeActivity.hit = puzzeActivity.DHpool.obtainPoolItem();
			puzzeActivity.hit.setPosition((monterTarget2.getX() + (monterTarget2.getWidth() / 2))- puzzeActivity.hit.getWidth() / 2,
					(monterTarget2.getY() + (monterTarget2.getHeight() / 2)) - puzzeActivity.hit.getHeight() / 2);
			puzzeActivity.hit.animate(45, false);
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llFHPD.add(puzzeActivity.hit);
			break;
		case 4:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_fire.stop(); puzzeActivity.mAttk_fire.play();}
			puzzeActivity.hit = puzzeActivity.FHpool.obtainPoolItem();
			puzzeActivity.hit.setPosition((monterTarget2.getX() + (monterTarget2.getWidth() / 2))- puzzeActivity.hit.getWidth() / 2,
					(monterTarget2.getY() + (monterTarget2.getHeight() / 2)) - puzzeActivity.hit.getHeight() / 2);
			puzzeActivity.hit.animate(45, false);
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llFHPF.add(puzzeActivity.hit);
			break;
		case 5:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_light.stop(); puzzeActivity.mAttk_light.play();}
			puzzeActivity.hit = puzzeActivity.LHpool.obtainPoolItem();
			puzzeActivity.hit.setPosition((monterTarget2.getX() + (monterTarget2.getWidth() / 2))- puzzeActivity.hit.getWidth() / 2,
					(monterTarget2.getY() + (monterTarget2.getHeight() / 2)) - puzzeActivity.hit.getHeight() / 2);
			puzzeActivity.hit.animate(45, false);
			puzzeActivity.mTop.attachChild(puzzeActivity.hit);
			puzzeActivity.llFHPL.add(puzzeActivity.hit);
			break;
		}
	}
	
	/*CALCULATE DAMAGE*/
	private double calAttack(SpriteCustom monter, SpriteCustom monterTarget, int eAttack, double DF, int eAttackDame) {
		// Damage is the product of base attack, position factors (physical only), a color factor,
		// defense turns and power boost, then the combo factor, defense ratio and selection rule.
		double result = 0;
		double baseAttack;

		// Type 1 uses base attack and any other type uses magic.
		if (eAttackDame == 1) {
			baseAttack = monter.mBaseAttack;
		} else {
			baseAttack = monter.mMagic;
		}
		
		Logger.error("monter","=="+monter.mPos);
		Logger.error("monterTarget","=="+monterTarget.mPos);
		Logger.error("alight","=="+eAttack);
		Logger.error("baseAttack1111","1111=="+baseAttack);

		/*check and turn the position of the monster*/
		float postMonter;
		// Odd attacker positions give 0.5 when eAttack is 1 and 1.5 otherwise; even positions give
		// the reverse. Example: a player attacker (eAttack 2) at position 2 gets 0.5.
		switch (monter.mPos) {
		case 1:case 3:case 5:
			Logger.error("postMonter","=00=");
			if(eAttack==1){
				postMonter = (float) 0.5;
			}else{
				postMonter = (float) 1.5;
			}
			break;
		default:
			Logger.error("postMonter","=11=");
			if(eAttack==1){
				postMonter = (float) 1.5;
			}else{
				postMonter = (float) 0.5;
			}
			break;
		}
		Logger.error("postMonter","=="+postMonter);
		
		/*check and turn the position of the monster attacked*/
		float postMonterTarget = 0;
		// An odd target gets 1 for eAttack 1, and 0.5 otherwise when the AI list holds position 2,
		// 4 or 6. An even target gets 0.5 for eAttack 1 when the player list holds position 1, 3
		// or 5, and 1 otherwise.
		switch (monterTarget.mPos) {
		case 1:case 3:case 5:
			if (eAttack == 1) {
				postMonterTarget = (float) 1.0;
			} else {
				if ((puzzeActivity.mPositionMonterTarget.contains(2))
						|| (puzzeActivity.mPositionMonterTarget.contains(4))
						|| (puzzeActivity.mPositionMonterTarget.contains(6))) {
					postMonterTarget = (float) 0.5;
				} else {
					postMonterTarget = (float) 1.0;
				}
			}
			break;
		default:
			if (eAttack == 1) {
				if ((puzzeActivity.mPositionMonter.contains(1))
						|| (puzzeActivity.mPositionMonter.contains(3))
						|| (puzzeActivity.mPositionMonter.contains(5))) {
					postMonterTarget = (float) 0.5;
				} else {
					postMonterTarget = (float) 1.0;
				}
			} else {
				postMonterTarget = (float) 1.0;
			}
			break;
		}
		
		/*if AOE attack*/
		if(attackNotAffectedByPos(monter)){
			postMonterTarget = (float) 1.0;
		}
		Logger.error("postMonterTarget","=="+postMonterTarget);

		float YinAndYang;
		Logger.error("monter.idColor","=="+monter.getIdColor());
		Logger.error("monterTarget.idColor","=="+monterTarget.getIdColor());
		// Using the pool names for colors: water against wind, wind against fire and fire against
		// water deal half; the reverse pairs and dark against light either way deal double; all
		// other pairs deal normal damage.
		if (((monter.getIdColor() == 1) && (monterTarget.getIdColor() == 2))
				|| ((monter.getIdColor() == 2) && (monterTarget.getIdColor() == 4))
				|| ((monter.getIdColor() == 4) && (monterTarget.getIdColor() == 1))) {
			YinAndYang = 0.5f;
		} else if (((monter.getIdColor() == 1) && (monterTarget.getIdColor() == 4))
				|| ((monter.getIdColor() == 2) && (monterTarget.getIdColor() == 1))
				|| ((monter.getIdColor() == 4) && (monterTarget.getIdColor() == 2))
				|| ((monter.getIdColor() == 3) && (monterTarget.getIdColor() == 5))
				|| ((monter.getIdColor() == 5) && (monterTarget.getIdColor() == 3))) {
			YinAndYang = 2.0f;
		} else {
			YinAndYang = 1.0f;
		}
		Logger.error("YinAndYang","=="+YinAndYang);
		
		/*if the monster uses skill debuff PD/MG*/
		if(eAttackDame == 1){ //=1 PHYSICDAME; =2 MAGICDAME
			// While debuff turns remain, base attack is scaled by the debuff value, e.g. 100 at
			// 0.7 becomes 70.
			if(monter.getTurnDeBuffAT() > 0){
				baseAttack = baseAttack * monter.getValueDeBuffAT();
			}
		}else{
			if(monter.getTurnDeBuffMG() > 0){
				baseAttack = baseAttack * monter.getValueDeBuffMG();
			}
		}
		
		Logger.error("baseAttack2222","22222=="+baseAttack);

		/*Calculate final damage done to the enemy*/
		if (eAttackDame == 1) {
			// Physical damage includes both position factors and magic ignores them. turnDFX
			// scales the result only when turnDF has entries. Example: 100 * 1.5 * 1.0 * 2 = 300.
			if (monterTarget.turnDF != null) {
				if (monterTarget.turnDF.size() > 0) {
					result = (DF * baseAttack * postMonter * postMonterTarget * YinAndYang)* monterTarget.turnDFX;
				} else {
					result = (DF * baseAttack * postMonter * postMonterTarget * YinAndYang);
				}
			} else {
				result = (DF * baseAttack * postMonter * postMonterTarget * YinAndYang);
			}
		} else {
			if (monterTarget.turnDF != null) {
				if (monterTarget.turnDF.size() > 0) {
					result = (DF * baseAttack * YinAndYang)* monterTarget.turnDFX;
				} else {
					result = (DF * baseAttack * YinAndYang);
				}
			} else {
				result = (DF * baseAttack * YinAndYang);
			}
		}
		
		/*if the monster using has skill power boost*/
		int temp = powerBoost(monter);
		// Codes from powerBoost scale the result and show the matching icon only if it is hidden.
		// Code 0 hides both icons at once.
		switch (temp) {
			case 56:
				result = result * 2; // Attack power boost X 2
				if(monter.mPATUP.getAlpha()==0){
					attackBoostAnimation(monter);
				}
				break;
			case 57:
				result = result * 1.5; // Attack power boost X 1.5
				if(monter.mPATUP.getAlpha()==0){
					attackBoostAnimation(monter);
				}
				break;
			case 58:
				result = result * 2; //Magic power boost X 2
				if(monter.mPMGUP.getAlpha()==0){
					magicBoostAnimation(monter);
				}
				break;
			case 59:
				result = result * 1.5; //Magic power boost X 1.5
				if(monter.mPMGUP.getAlpha()==0){
					magicBoostAnimation(monter);
				}
				break;
			case 0:
				//Remove animation for power boost when boosting deactivated
				if(monter.mPATUP.getAlpha() > 0){
					monter.mPATUP.setAlpha(0);
				}
				if(monter.mPMGUP.getAlpha() >0){
					monter.mPMGUP.setAlpha(0);
				}
				break;
		}
		
		/*combo, combo fever bonus damage*/
		if (puzzeActivity.mComboMax > 0 && eAttack == 2) {
			// Only the player side (eAttack 2) gets the combo factor when mComboMax is above 0.
			// Example: a difference of 5 gives 1.3, so 300 becomes 390.
			result = comboXDamage(puzzeActivity.mComboMax
					- puzzeActivity.mComboMaxDamage)
					* (float) result;
		}
		
		/*defense ratio of the monster attacked*/
		result = result / monterTarget.getDefenseRatio();
		
		/*halve the damage of a player's monster whose color is selected at most twice, unless in fever time; fever time doubles the damage otherwise*/
		if(getSelectedByColor(monter.getIdColor()) && monter.getX() > CAMERA_WIDTH / 2){
			// Example: a player attack of 300 whose color count is 1 gives 150 outside fever and
			// stays 300 during fever; with a count of 3 in fever it becomes 600.
			if(puzzeActivity.mComboFeverTime && puzzeActivity.mComboFeverTimeWait){
				result = result * 2 / 2;
			}else{
				result = result / 2;
			}
		} else if(puzzeActivity.mComboFeverTime && puzzeActivity.mComboFeverTimeWait && monter.getX() > CAMERA_WIDTH / 2){
			Logger.error("", "FEEEEEEEEEEEEE");
			result = result * 2;
		}
		return result;
	}
	
	/*Show the aura or use the skill of the monsters of the given color, or of the given target monster*/
	public void switchMonter(int idColor, int idSkill,
			SpriteCustom[] mSMonterList,
			SpriteCustom mSMonterTarget2) {
		Logger.error("Step 333333333333333333", "Step 3333333333333333333");
		Logger.error("element", idColor+"/"+idSkill);

		// With no target, every monster in the first mCountMonter entries whose color matches
		// acts, each adding a countdown entry. Skill 0 shows the aura and 1 to 3 use that skill
		// slot. mGo is set even if none matched.
		if (mSMonterTarget2 == null) {

			int lint = puzzeActivity.mCountMonter;
			Logger.error("countMonter", lint+"/");
			for (int j = 0; j < lint; j++) {
				if (mSMonterList[j].getIdColor() == idColor) {
					Logger.error("idSkill", idSkill+"/");
					puzzeActivity.mCountDownAttack.add(0);
					switch (idSkill) {
					case 0:
						Logger.error("visibleAura", "=======/visibleAura");
						puzzeActivity.visibleAura(mSMonterList[j], null);
						
						break;
					case 1:
						switchSkill(mSMonterList[j],
								mSMonterList[j].idSkill);
						break;
					case 2:
						switchSkill(mSMonterList[j],
								mSMonterList[j].idSkill2);
						break;
					case 3:
						switchSkill(mSMonterList[j],
								mSMonterList[j].idSkill3);
						break;
					default:
						break;
					}
					
				}
			}
			
			puzzeActivity.mGo = true;
			
        } else {

			// With a target given, only the aura (0) or first skill (1) runs for that monster, and
			// no countdown entry is added.
			int lint = puzzeActivity.mCountMonterTarget;
			switch (idSkill) {
			case 0:
				puzzeActivity.visibleAura(mSMonterTarget2, null);
				
				break;
			case 1:
				switchSkill(mSMonterTarget2, mSMonterTarget2.idSkill);
				break;

			default:
				break;
			}
        }
	}

	/*SHOW OUT AURA*/
	public void animationAura(SpriteCustom mSMonter2, int idColor2) {
		// Each call raises the shared delay count, so auras stagger by 0.2 s each, e.g. the third
		// waits 0.6 s. The count isn't reset here.
		Logger.error("idColor", "====" + idColor2);
		puzzeActivity.mAuraDelayTimes++;
		switch (idColor2) {
		// Color 0 uses a scaled aura on mLayerFollow that fades in, shrinks to nothing over 0.5 s
		// and vanishes.
		case 0:
			if(MonterActivity.soundOn == true) {puzzeActivity.mAttk_start.stop(); puzzeActivity.mAttk_start.play();}
			puzzeActivity.aura2 = puzzeActivity.Apool.obtainPoolItem();
			puzzeActivity.aura2.setScale(1.5F);
			puzzeActivity.aura2.setAlpha(0.001F);
			puzzeActivity.aura2.setPosition(
					(mSMonter2.getX() + mSMonter2.getWidth() / 2)
							- puzzeActivity.aura2.getWidth() / 2,
					(mSMonter2.getY() + mSMonter2.getHeight() / 2)
							- puzzeActivity.aura2.getHeight() / 2);
			final ScaleModifier sm2 = new ScaleModifier(0.5F, 1.0F, 0.0F);
			final SequenceEntityModifier sem2 = new SequenceEntityModifier(
					new DelayModifier(
							puzzeActivity.mAuraDelayTimes * 0.2f), new AlphaModifier(
							0.01F, 0.0F, 1.0F), sm2, new AlphaModifier(0.01F,
							1.0F, 0.0F));
			
			puzzeActivity.aura2.registerEntityModifier(sem2);
			puzzeActivity.mLayerFollow.attachChild(puzzeActivity.aura2);
			puzzeActivity.ll.add(puzzeActivity.aura2);
			break;
		case 1:
			// Colors 1 to 5 take their pool sprite only when the timer fires, so the shared aura
			// field holds the latest sprite at that moment.
			TimerHandler thDelay2 = new TimerHandler(
					puzzeActivity.mAuraDelayTimes * 0.2f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_start.stop(); puzzeActivity.mMagic_start.play();}
							puzzeActivity.aura = puzzeActivity.WTAAtpool
									.obtainPoolItem();
							puzzeActivity.aura
									.setPosition(
											(mSMonter2.getX() + mSMonter2
													.getWidth() / 2)
													- puzzeActivity.aura
															.getWidth() / 2,
											(mSMonter2.getY() + mSMonter2
													.getHeight() / 2)
													- puzzeActivity.aura
															.getHeight() / 2);
							puzzeActivity.aura.animate(45, false);
							puzzeActivity.mTop.attachChild(puzzeActivity.aura);
							puzzeActivity.ll3WT.add(puzzeActivity.aura);
						}
					});
			puzzeActivity.getEngine().registerUpdateHandler(thDelay2);
			break;
		case 2:
			TimerHandler thDelay3 = new TimerHandler(
					puzzeActivity.mAuraDelayTimes * 0.2f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_start.stop(); puzzeActivity.mMagic_start.play();}
							puzzeActivity.aura = puzzeActivity.WDAAtpool
									.obtainPoolItem();
							puzzeActivity.aura
									.setPosition(
											(mSMonter2.getX() + mSMonter2
													.getWidth() / 2)
													- puzzeActivity.aura
															.getWidth() / 2,
											(mSMonter2.getY() + mSMonter2
													.getHeight() / 2)
													- puzzeActivity.aura
															.getHeight() / 2);
							puzzeActivity.aura.animate(45, false);
							puzzeActivity.mTop.attachChild(puzzeActivity.aura);
							puzzeActivity.ll3WD.add(puzzeActivity.aura);
						}
					});
			puzzeActivity.getEngine().registerUpdateHandler(thDelay3);
			break;
		case 3:
			TimerHandler thDelay5 = new TimerHandler(
					puzzeActivity.mAuraDelayTimes * 0.2f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_start.stop(); puzzeActivity.mMagic_start.play();}
							puzzeActivity.aura = puzzeActivity.DAAtpool
									.obtainPoolItem();
							puzzeActivity.aura
									.setPosition(
											(mSMonter2.getX() + mSMonter2
													.getWidth() / 2)
													- puzzeActivity.aura
															.getWidth() / 2,
											(mSMonter2.getY() + mSMonter2
													.getHeight() / 2)
													- puzzeActivity.aura
															.getHeight() / 2);
							puzzeActivity.aura.animate(45, false);
							puzzeActivity.mTop.attachChild(puzzeActivity.aura);
							puzzeActivity.ll3D.add(puzzeActivity.aura);
						}
					});
			puzzeActivity.getEngine().registerUpdateHandler(thDelay5);
			break;
		case 4:
			TimerHandler thDelay = new TimerHandler(
					puzzeActivity.mAuraDelayTimes * 0.2f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_start.stop(); puzzeActivity.mMagic_start.play();}
							puzzeActivity.aura = puzzeActivity.AAtpool
									.obtainPoolItem();
							puzzeActivity.aura
									.setPosition(
											(mSMonter2.getX() + mSMonter2
													.getWidth() / 2)
													- puzzeActivity.aura
															.getWidth() / 2,
											(mSMonter2.getY() + mSMonter2
													.getHeight() / 2)
													- puzzeActivity.aura
															.getHeight() / 2);
							puzzeActivity.aura.animate(45, false);
							puzzeActivity.mTop.attachChild(puzzeActivity.aura);
							puzzeActivity.ll3.add(puzzeActivity.aura);
						}
					});
			puzzeActivity.getEngine().registerUpdateHandler(thDelay);
			break;
		case 5:
			TimerHandler thDelay4 = new TimerHandler(
					puzzeActivity.mAuraDelayTimes * 0.2f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							if(MonterActivity.soundOn == true) {puzzeActivity.mMagic_start.stop(); puzzeActivity.mMagic_start.play();}
							puzzeActivity.aura = puzzeActivity.LAAtpool
									.obtainPoolItem();
							puzzeActivity.aura
									.setPosition(
											(mSMonter2.getX() + mSMonter2
													.getWidth() / 2)
													- puzzeActivity.aura
															.getWidth() / 2,
											(mSMonter2.getY() + mSMonter2
													.getHeight() / 2)
													- puzzeActivity.aura
															.getHeight() / 2);
							puzzeActivity.aura.animate(45, false);
							puzzeActivity.mTop.attachChild(puzzeActivity.aura);
							puzzeActivity.ll3L.add(puzzeActivity.aura);
						}
					});
			puzzeActivity.getEngine().registerUpdateHandler(thDelay4);
			break;
		}
	}
	
	/*damage multiplier for the given combo count, rounded to two decimals*/
	public double comboXDamage(int comboX) {
		double plus = 1.0;
		// Integer division pairs combos: 0 gives 1.0, 1 and 2 give 1.1, 3 and 4 give 1.2.
		plus = plus + (((comboX + 1) / 2) / 10f);

		// Formatting with US symbols keeps a dot as the separator under any default locale, so
		// parseDouble accepts it, and it trims float noise from 0.3f to 0.30.
		DecimalFormat decim = new DecimalFormat("0.00",
				new DecimalFormatSymbols(Locale.US));
		Double price2 = Double.parseDouble(decim.format(plus));

		return price2;
	}
	
	/*whether the player has selected at most 2 of the given color*/
	public boolean getSelectedByColor(int color) {
		// Colors outside 1 to 5 leave the count at 0 and so return true.
		int number = 0;
		switch (color) {
		case 1:
			number = puzzeActivity.blue;
			break;
		case 2:
			number = puzzeActivity.green;
			break;
		case 3:
			number = puzzeActivity.dark;
			break;
		case 4:
			number = puzzeActivity.pink;
			break;
		case 5:
			number = puzzeActivity.light;
			break;
		}
		// Counts of 0, 1 or 2 all count as selected at most twice.
		return number <= 2;
	}
	
	/**
	 * Effects 1, 2 and 9 show the normal aura with the skill, 3, 4, 5 and 7 the down aura, 6 the
	 * HP aura, and 8 calls forcusMonter. Any other effect does nothing.
	 */
	public void switchSkill(SpriteCustom mSMonter2, ObjectSkill idSkill4) {
		switch (idSkill4.getEffectSkill()) {
		case 1:
			puzzeActivity.visibleAura(mSMonter2, idSkill4);

			break;
		case 2:
			puzzeActivity.visibleAura(mSMonter2, idSkill4);

			break;
		case 3:
			puzzeActivity.visibleAuraDOWN(mSMonter2, idSkill4);
			break;
		case 4:
			puzzeActivity.visibleAuraDOWN(mSMonter2, idSkill4);
			break;
		case 5:
			puzzeActivity.visibleAuraDOWN(mSMonter2, idSkill4);
			break;
		case 6:
			puzzeActivity.visibleAuraHP(mSMonter2, idSkill4);
			break;
		case 7:
			puzzeActivity.visibleAuraDOWN(mSMonter2, idSkill4);
			break;
		case 8:
			puzzeActivity.forcusMonter(mSMonter2, idSkill4);
			break;
		case 9:
			puzzeActivity.visibleAura(mSMonter2, idSkill4);
			break;
		}
	}
}
