package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.LinkedList;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

/**
 * Tells Android lint not to suggest SparseArray where a HashMap keyed by Integer is used in this
 * class. It has no effect at runtime.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
    /**
     * Every list field starts as null and gets an instance only in listListLink. Any add,
     * iteration or size call that runs before that method throws NullPointerException. The lists
     * come in pairs: a base name and a counterpart ending in 2, 22 or 33. Each pair is created
     * side by side.
     */
    public LinkedList<Sprite> ll;
    private LinkedList<Sprite> ll1;
    public LinkedList<Sprite> ll2;
    private LinkedList<Sprite> ll22;
    private LinkedList<Sprite> ll22D;
    private LinkedList<Sprite> ll22L;
    private LinkedList<Sprite> ll22PhaSet;
    private LinkedList<Sprite> ll22WD;
    public LinkedList<Sprite> ll22WT;
    public LinkedList<Sprite> ll2D;
    public LinkedList<Sprite> ll2L;
    private LinkedList<Sprite> ll2PhaSet;
    public LinkedList<Sprite> ll2WD;
    public LinkedList<Sprite> ll2WT;
    public LinkedList<AnimatedSprite> ll3;
    private LinkedList<AnimatedSprite> ll33;
    private LinkedList<AnimatedSprite> ll33D;
    private LinkedList<AnimatedSprite> ll33L;
    private LinkedList<AnimatedSprite> ll33WD;
    private LinkedList<AnimatedSprite> ll33WT;
    public LinkedList<AnimatedSprite> ll3D;
    public LinkedList<AnimatedSprite> ll3L;
    public LinkedList<AnimatedSprite> ll3WD;
    public LinkedList<AnimatedSprite> ll3WT;
    private LinkedList<Sprite> llBttl_combo_box; 
    private LinkedList<Sprite> llBttl_combo_box2;
    public LinkedList<AnimatedSprite> llBuff;    
    private LinkedList<AnimatedSprite> llBuff2;    
    private LinkedList<AnimatedSprite> llComboLighting;
    private LinkedList<AnimatedSprite> llComboLighting2; 
    private LinkedList<AnimatedSprite> llComboMeteo_break_seq; 
    private LinkedList<AnimatedSprite> llComboMeteo_break_seq2; 
    public LinkedList<AnimatedSprite> llComboNumberDark; 
    private LinkedList<AnimatedSprite> llComboNumberDark2; 
    public LinkedList<AnimatedSprite> llComboNumberFire; 
    private LinkedList<AnimatedSprite> llComboNumberFire2; 
    public LinkedList<AnimatedSprite> llComboNumberLight; 
    private LinkedList<AnimatedSprite> llComboNumberLight2;  
    public LinkedList<AnimatedSprite> llComboNumberWater; 
    private LinkedList<AnimatedSprite> llComboNumberWater2; 
    public LinkedList<AnimatedSprite> llComboNumberWhite; 
    private LinkedList<AnimatedSprite> llComboNumberWhite2; 
    public LinkedList<AnimatedSprite> llComboNumberWind; 
    private LinkedList<AnimatedSprite> llComboNumberWind2;  
    public LinkedList<AnimatedSprite> llDeBuff;    
    private LinkedList<AnimatedSprite> llDeBuff2;  
    public LinkedList<AnimatedSprite> llFHP;
    private LinkedList<AnimatedSprite> llFHP2;
    private LinkedList<AnimatedSprite> llFHP2D;
    private LinkedList<AnimatedSprite> llFHP2F;
    private LinkedList<AnimatedSprite> llFHP2L;
    private LinkedList<AnimatedSprite> llFHP2WD;
    private LinkedList<AnimatedSprite> llFHP2WT;
    public LinkedList<AnimatedSprite> llFHPD;
    public LinkedList<AnimatedSprite> llFHPF;
    public LinkedList<AnimatedSprite> llFHPL;
    public LinkedList<AnimatedSprite> llFHPWD;
    public LinkedList<AnimatedSprite> llFHPWT;
    private LinkedList<Sprite> llHit2; 
    private LinkedList<Sprite> llHit3; 
    private LinkedList<AnimatedSprite> llIce_pike_seq; 
    private LinkedList<AnimatedSprite> llIce_pike_seq2; 
    private LinkedList<Sprite> llLine; 
    private LinkedList<Sprite> llMeteo; 
    private LinkedList<Sprite> llMeteo2; 
    private LinkedList<AnimatedSprite> llNumberItemBall; 
    private LinkedList<AnimatedSprite> llNumberItemBall2; 
    private LinkedList<AnimatedSprite> llNumberItemFreze; 
    private LinkedList<AnimatedSprite> llNumberItemFreze2; 
    private LinkedList<AnimatedSprite> llNumberItemHP; 
    private LinkedList<AnimatedSprite> llNumberItemHP2; 
    public LinkedList<AnimatedSprite> llPoison;  
    private LinkedList<AnimatedSprite> llPoison2;  
    private LinkedList<Sprite> llSubHit2; 
    private LinkedList<Sprite> llSubHit3; 
    private LinkedList<Sprite> llSubLine; 
    public LinkedList<AnimatedSprite> llUnPoison;   
    private LinkedList<AnimatedSprite> llUnPoison2;   
    /**
     * These hold Rectangle rather than Sprite, so they cannot be folded into the Sprite lists that
     * follow the same naming pattern.
     */
    private LinkedList<Rectangle> llWhiteLayer; 
    private LinkedList<Rectangle> llWhiteLayer2;
    private LinkedList<Sprite> llX2;
    private LinkedList<Sprite> llX22;
    public LinkedList<Sprite> llpoisonImmuneAnimationDa; 

    /**
     * Assigns a new empty list to every field instead of clearing the old ones. Code that read one
     * of the public fields earlier still holds the previous instance. It keeps the old contents
     * and does not see anything added through the field afterwards. A second call drops whatever
     * the lists held, so those sprites are no longer reachable from these fields.
     */
    private void listListLink(){
        ll = new LinkedList<Sprite>();
        ll1 = new LinkedList<Sprite>();
        ll2 = new LinkedList<Sprite>();
        ll22 = new LinkedList<Sprite>();
        ll2WT = new LinkedList<Sprite>();
        ll22WT = new LinkedList<Sprite>();
        ll2WD = new LinkedList<Sprite>();
        ll22WD = new LinkedList<Sprite>();
        ll2L = new LinkedList<Sprite>();
        ll22L = new LinkedList<Sprite>();
        ll2D = new LinkedList<Sprite>();
        ll22D = new LinkedList<Sprite>();
        ll2PhaSet = new LinkedList<Sprite>();
        ll22PhaSet = new LinkedList<Sprite>();
        // The poison-immune lists pair each name with a Sub counterpart instead of a 2 suffix.
        // They are reset here together with the rest.
        llpoisonImmuneAnimationDa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubDa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationLi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubLi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationWa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubWa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationWi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubWi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationFi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubFi = new LinkedList<Sprite>();
        llLine = new LinkedList<Sprite>();
        llSubLine = new LinkedList<Sprite>();
        llHit2 = new LinkedList<Sprite>();
        llSubHit2 = new LinkedList<Sprite>();
        llHit3 = new LinkedList<Sprite>();
        llSubHit3 = new LinkedList<Sprite>();
        llBttl_combo_box = new LinkedList<Sprite>();
        llBttl_combo_box2 = new LinkedList<Sprite>();
        llMeteo = new LinkedList<Sprite>();
        llMeteo2 = new LinkedList<Sprite>();
        llX2 = new LinkedList<Sprite>();
        llX22 = new LinkedList<Sprite>();
        llWhiteLayer = new LinkedList<Rectangle>();
        llWhiteLayer2 = new LinkedList<Rectangle>();
        // From here the lists hold AnimatedSprite. An AnimatedSprite can be put into a Sprite
        // list, but an element read back from a Sprite list needs a cast before its animation
        // methods can be used.
        ll3 = new LinkedList<AnimatedSprite>();
        ll33 = new LinkedList<AnimatedSprite>();
        llFHP = new LinkedList<AnimatedSprite>();
        llFHP2 = new LinkedList<AnimatedSprite>();
        llFHPF = new LinkedList<AnimatedSprite>();
        llFHP2F = new LinkedList<AnimatedSprite>();
        ll3WT = new LinkedList<AnimatedSprite>();
    	ll33WT = new LinkedList<AnimatedSprite>();
    	llFHPWT = new LinkedList<AnimatedSprite>();
        llFHP2WT = new LinkedList<AnimatedSprite>();
        ll3WD = new LinkedList<AnimatedSprite>();
        ll33WD = new LinkedList<AnimatedSprite>();
        llFHPWD = new LinkedList<AnimatedSprite>();
        llFHP2WD = new LinkedList<AnimatedSprite>();
        ll3L = new LinkedList<AnimatedSprite>();
        ll33L = new LinkedList<AnimatedSprite>();
        llFHPL = new LinkedList<AnimatedSprite>();
        llFHP2L = new LinkedList<AnimatedSprite>();
        ll3D = new LinkedList<AnimatedSprite>();
        ll33D = new LinkedList<AnimatedSprite>();
        llFHPD = new LinkedList<AnimatedSprite>();
        llFHP2D = new LinkedList<AnimatedSprite>();
        llBuff = new LinkedList<AnimatedSprite>();
        llBuff2 = new LinkedList<AnimatedSprite>();
        llDeBuff = new LinkedList<AnimatedSprite>();
        llDeBuff2 = new LinkedList<AnimatedSprite>();
        llPoison = new LinkedList<AnimatedSprite>();
        llPoison2 = new LinkedList<AnimatedSprite>();
        llUnPoison = new LinkedList<AnimatedSprite>();
        llUnPoison2 = new LinkedList<AnimatedSprite>();
        llComboNumberFire = new LinkedList<AnimatedSprite>();
        llComboNumberFire2 = new LinkedList<AnimatedSprite>();
        llComboNumberWhite = new LinkedList<AnimatedSprite>();
        llComboNumberWhite2 = new LinkedList<AnimatedSprite>();
        llComboNumberDark = new LinkedList<AnimatedSprite>();
        llComboNumberDark2 = new LinkedList<AnimatedSprite>();
        llComboNumberWater = new LinkedList<AnimatedSprite>();
        llComboNumberWater2 = new LinkedList<AnimatedSprite>();
        llComboNumberWind = new LinkedList<AnimatedSprite>();
        llComboNumberWind2 = new LinkedList<AnimatedSprite>();
        llComboNumberLight = new LinkedList<AnimatedSprite>();
        llComboNumberLight2 = new LinkedList<AnimatedSprite>();
        llComboLighting = new LinkedList<AnimatedSprite>();
        llComboLighting2 = new LinkedList<AnimatedSprite>();
        llIce_pike_seq = new LinkedList<AnimatedSprite>();
        llIce_pike_seq2 = new LinkedList<AnimatedSprite>();
        llComboMeteo_break_seq = new LinkedList<AnimatedSprite>();
        llComboMeteo_break_seq2 = new LinkedList<AnimatedSprite>();
        llNumberItemFreze = new LinkedList<AnimatedSprite>();
        llNumberItemFreze2 = new LinkedList<AnimatedSprite>();
        llNumberItemHP = new LinkedList<AnimatedSprite>();
        llNumberItemHP2 = new LinkedList<AnimatedSprite>();
        llNumberItemBall = new LinkedList<AnimatedSprite>();
        llNumberItemBall2 = new LinkedList<AnimatedSprite>();
    	// mLChain is reset along with the sprite lists, so all of them start empty at the same
    	// point. It holds boxed Integer values. Compare elements with equals, because == only
    	// matches when both sides are the same cached object, which is reliable just for small
    	// values.
    	mLChain = new ArrayList<Integer>();
    }
}
