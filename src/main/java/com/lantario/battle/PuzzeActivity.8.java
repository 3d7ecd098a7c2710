package com.lantario.battle;

import android.annotation.SuppressLint;
import com.lantario.utils.Utils;
import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Battle screen activity that also listens for scene touches. Its loadResources fills every music,
 * sound, texture region, effect pool and font that the battle uses.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	private Font freezeBreakerFont;
	private Music mBackgroundMusic;
	private Music mBattle_Boss;

	public Sound mAttk_fire;
	public Sound mAttk_water;
	public Sound mAttk_wind;
	public Sound mAttk_dark;
	public Sound mAttk_light;
	public Sound mAttk_start;

	DarkHitPool AAtpool;
	AuraPool Apool;
	DarkAttackPool Atpool;
	AuraPool Bttl_combo_boxPool;
	DarkHitPool BuffAAtpool;
	DarkHitPool ComboDarkPool;
	DarkHitPool ComboFirePool;
	DarkHitPool ComboLightPool;
	DarkHitPool ComboLightingPool;
	DarkHitPool ComboWaterPool;
	DarkHitPool ComboWhitePool;
	DarkHitPool ComboWindPool;
	DarkHitPool DAAtpool;
	DarkAttackPool DAtpool;
	DarkHitPool DHpool;
	AuraPool DaImmunePool;
	DarkHitPool DeBuffAAtpool;
	DarkHitPool FHpool;
	DarkHitPool FeverTimePool;
	AuraPool FiImmunePool;
	private TiledTextureRegion Fire_shot_seq;
	AuraPool FreezePool;
	AuraPool Hit2Pool;
	AuraPool Hit3Pool;
	DarkHitPool HpAAtpool;
	DarkHitPool Ice_pike_seqPool;
	DarkHitPool LAAtpool;
	DarkAttackPool LAtpool;
	DarkHitPool LHpool;
	AuraPool LiImmunePool;
	DarkHitPool Meteo_break_seqPool;
	DarkHitPool NumberPool;
	DarkHitPool PoisonAAtpool;
	AuraPool ShadowPool;
	AuraPool Shine120Pool;
	AuraPool Skill_linePool;
	private TiledTextureRegion TTRCmb_pzzl_num;
	private TiledTextureRegion TTRCmb_pzzl_num_rb;
	private TiledTextureRegion TTRCmb_pzzl_num_white;
	private TiledTextureRegion TTRDmg_num;
	DarkHitPool UnPoisonAAtpool;
	DarkHitPool WDAAtpool;
	DarkAttackPool WDAtpool;
	DarkHitPool WDHpool;
	DarkHitPool WTAAtpool;
	DarkAttackPool WTAtpool;
	DarkHitPool WTHpool;
	public AuraPool WaImmunePool;
	AuraPool WayLinePool;
	AuraPool WiImmunePool;
	DarkAttackPool X2pool;
	private TiledTextureRegion boss_xh_seq;
	private TiledTextureRegion boss_xh_seq2;
	private BitmapTextureAtlas immunePoison;
	public ITextureRegion mATDwn;
	public ITextureRegion mATUp;
	private ITextureRegion mAttack;
	private ITextureRegion mAttackF;
	private TextureRegion mAura;
	private BitmapTextureAtlas mBGBMTA;
	private BitmapTextureAtlas mBGBMTA2;
	private BitmapTextureAtlas mBGBMTA3;
	private ITextureRegion mBGBattle;
	private ITextureRegion mBGHP;
	private ITextureRegion mBGHPBoss;
	private ITextureRegion mBGHPEnemy;
	private ITextureRegion mBGSta;
	private ITextureRegion mBGTR;
	private ITextureRegion mBHit2;
	private ITextureRegion mBHit3;
	private BitmapTextureAtlas mBTAMonterEnemy;
	private BitmapTextureAtlas mBTAMonterPlayer;
	private BitmapTextureAtlas mBTAShadow;
	private BitmapTextureAtlas mBTASkill;
	private BitmapTextureAtlas mBTAZozai;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlas;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasBOSS;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasBOSS2;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasBuff;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasCmb_pzzl_num;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasCmb_pzzl_num_rb;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasCmb_pzzl_num_white;
	private BitmapTextureAtlas mBitmapTextureAtlasCombo1;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasComboLighting;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasD;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasDmg;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasDmg2;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasDmg3;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasDmg4;
	private BitmapTextureAtlas mBitmapTextureAtlasGame2;

	/**
	 * Loads the battle music and sounds, creates the texture atlases, regions, pools
	 * and fonts, and loads them into the engine.
	 */
	@Override
	protected void loadResources() {
		// Collects garbage before the large allocations below. The Debug lines log used memory
		// between stages for comparison.
		System.gc();
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		Debug("", "onDestroy 1-2 : "+ Utils.getUsedMemorySize());
		// The five music tracks share one try block. A failure on one leaves it and every later
		// track unassigned, and loading continues.
		try {
		this.mBackgroundMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "battle.mp3");
		this.mBttlVictoryMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_victory.mp3");
		this.mBttlLose = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_lose.mp3");
		this.mBttlStageClear = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_stage_clear.mp3");
		this.mBattle_Boss = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "battle_boss.ogg");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// All sounds share one try block. If any file fails with IOException or
		// IllegalStateException, every sound assigned after it stays unassigned, and the error is
		// only printed.
		try{
		this.mAttk_fire= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_fire.mp3");
		this.mAttk_water= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_water.mp3");
		this.mAttk_wind= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_wind.mp3");
		this.mAttk_dark= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_dark.mp3");
		this.mAttk_light= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_light.mp3");
		this.mAttk_start= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_start.mp3");
		
		this.mMagic_start = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_start.mp3");
		this.mDie = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "die.mp3");
		this.mLock = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"lock.mp3");
		this.mUnLock = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"unlock.mp3");
		this.mMagic_buff = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_buff.mp3");
		this.mMagic_buff_life = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_buff_life.mp3");
		this.mMagic_cure = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_cure.mp3");
		this.mMagic_debuff = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_debuff.mp3");
		this.mMagic_poison = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_poison.mp3");
		
		this.mShootingSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "pop3.mp3");
		
		this.mGapBoss = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "gap_boss.mp3");
		this.mBoss_xuathien = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "boss_xuathien.mp3");
		this.mSkill_effect = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "skill_effect.mp3");
			
		mCollect = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "collect.mp3");
		mCollected = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "collected.mp3");
		mCombo1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_1.mp3");
		mCombo2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_2.mp3");
		mCombo3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_3.mp3");
		mCombo4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_4.mp3");
		mCombo5 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_5.mp3");
		mCombo6 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_6.mp3");
		mCombo7 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_7.mp3");
		mCmb_lightning = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_lightning.mp3");
		mCmb_ice = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_ice.mp3");
		mCmb_meteo_fall = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_meteo_fall.mp3");
		mCmb_meteo_hit = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_meteo_hit.mp3");
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Debug("", "onDestroy 1-3 : "+ Utils.getUsedMemorySize());
		Debug("co vao day nhe!", "loadResources!");

		Debug("", "onDestroy 1-7 : "+ Utils.getUsedMemorySize());
		// khoi tao de load resource
		this.mBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHP = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasWT = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPWT = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasWD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPWD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasL = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPL = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBuff = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 500, 700, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasHP = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFeverTime= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 250, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasComboLighting= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 460, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasIce_pike_seq= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasMeteo_break_seq= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 805, 630, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBOSS2= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 900,600, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num_white= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num_rb= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasDmg2= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasDmg3= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg4= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg5= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg6= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasN= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 200,50, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBOSS= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 900,600, TextureOptions.NEAREST);
		
		this.mGame2PowerBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 176,30, TextureOptions.BILINEAR);
		
		this.mGame2PowerWhiteBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 176,30, TextureOptions.BILINEAR);
		this.mGame2Combo_gaugeBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 464,464, TextureOptions.BILINEAR);

		this.mBitmapTextureAtlasGame2 = new BitmapTextureAtlas(this.getTextureManager(), 181, 180, 
				TextureOptions.BILINEAR);
		this.immunePoison= new BitmapTextureAtlas(this.getTextureManager(), 417, 246, 
				TextureOptions.BILINEAR);
		this.mBGBMTA= new BitmapTextureAtlas(this.getTextureManager(), 480, 480, 
				TextureOptions.BILINEAR);
		this.mBGBMTA3= new BitmapTextureAtlas(this.getTextureManager(), 164, 164, 
				TextureOptions.BILINEAR);
		
		this.mBullet= new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, 
				TextureOptions.BILINEAR);
		this.mX2 = new BitmapTextureAtlas(this.getTextureManager(), 140, 80, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasMeteo= new BitmapTextureAtlas(this.getTextureManager(), 100, 110, 
				TextureOptions.BILINEAR);
		
		this.mBitmapTextureAtlasCombo1= new BitmapTextureAtlas(this.getTextureManager(), 80, 80, 
				TextureOptions.BILINEAR);
		
		this.mBossState= new BitmapTextureAtlas(this.getTextureManager(), 1024,1024, 
				TextureOptions.BILINEAR);
		this.mTheEnd= new BitmapTextureAtlas(this.getTextureManager(), 520,900, 
				TextureOptions.BILINEAR);
		this.mComboText= new BitmapTextureAtlas(this.getTextureManager(), 360,300, 
				TextureOptions.BILINEAR);
		this.mBTASkill= new BitmapTextureAtlas(this.getTextureManager(), 700,1024, 
				TextureOptions.BILINEAR);
		
		this.mMonsterBonus= new BitmapTextureAtlas(this.getTextureManager(), 256,256, 
				TextureOptions.BILINEAR);
		this.mBGBMTA2= new BitmapTextureAtlas(this.getTextureManager(), 500,700, 
				TextureOptions.BILINEAR);
		
		this.mBTAZozai= new BitmapTextureAtlas(this.getTextureManager(), 500,600, 
				TextureOptions.BILINEAR);
		
		Debug("", "onDestroy 101-1 : "+ Utils.getUsedMemorySize());
		// Monster cell size depends on Utils.ScreenType: 3 gives 160 px, 2 gives 240 px, and any
		// other value gives 360 px. It must be set before the monster atlases below are sized.
		if (Utils.ScreenType==3) {
			this.monsterSizeW = 160;
			this.monsterSizeH = 160;
		}
		else {
			if (Utils.ScreenType==2) {
				this.monsterSizeW = 240;
				this.monsterSizeH = 240;
			}
			else{
				this.monsterSizeW = 360;
				this.monsterSizeH = 360;
			}
		}
		Debug("monsterSizeWmCountMonter",""+monsterSizeW+"="+mCountMonter);
		Debug("monsterSizeWmCountMonterTarget",""+monsterSizeW+"="+arrlMonsterTargetById.size());
		
		Debug("", "onDestroy 101-2 : "+ Utils.getUsedMemorySize());
		// Player atlas is one square cell per monster in a single row. For example, 3 monsters at
		// 360 px need a 1080x360 atlas. The enemy atlas is sized the same way from
		// arrlMonsterTargetById.
		this.mBTAMonterPlayer= new BitmapTextureAtlas(this.getTextureManager(), monsterSizeW*mCountMonter, monsterSizeH, 
				TextureOptions.BILINEAR);
		this.mBTAMonterEnemy= new BitmapTextureAtlas(this.getTextureManager(), monsterSizeW*arrlMonsterTargetById.size(), monsterSizeH, 
				TextureOptions.BILINEAR);
		this.mLoadingBMTA= new BitmapTextureAtlas(this.getTextureManager(), 200, 128, 
				TextureOptions.BILINEAR);
		this.mLoadingBTAHPEnemy= new BitmapTextureAtlas(this.getTextureManager(), 90, 50, 
				TextureOptions.BILINEAR);
		this.mLoadingSYMBOLS= new BitmapTextureAtlas(this.getTextureManager(), 200, 200, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasPassiveBuff= new BitmapTextureAtlas(this.getTextureManager(), 60, 40, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasMagic_effect_skill= new BitmapTextureAtlas(this.getTextureManager(), 315, 320, 
				TextureOptions.BILINEAR);
		
		this.mBGBattle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "arena.jpg",
						0, 0);
		
		// aura goes 5 px below the arena image. The arena's height must be known first, so
		// arena.jpg is placed before it.
		mAura = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "aura.png",
						0, (int) mBGBattle.getHeight()+5);
		Apool = new AuraPool(mAura,
				this.getVertexBufferObjectManager());
		// Chain sits right of aura, on the same row just below the arena image on mBGBMTA2.
		mChain = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "chain.png",
						(int) mAura.getWidth()+5, (int) mBGBattle.getHeight()+5);
		this.mLight= new BitmapTextureAtlas(this.getTextureManager(), 40, 40, 
				TextureOptions.BILINEAR);
		this.mHit2= new BitmapTextureAtlas(this.getTextureManager(), 200, 200, 
				TextureOptions.BILINEAR);
		this.mHit3= new BitmapTextureAtlas(this.getTextureManager(), 100, 150, 
				TextureOptions.BILINEAR);
		this.mBTAShadow= new BitmapTextureAtlas(this.getTextureManager(), 100, 50, 
				TextureOptions.BILINEAR);
		this.mFontTextureAtlas= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFontTextureAtlas2= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFontTextureAtlas3= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFreezeBreakerFontTextureAtlas= new BitmapTextureAtlas(this.getTextureManager(), 512, 512, 
				TextureOptions.BILINEAR);

		// Element icons fill a 30 px slot each in column x = 0, at y = 0, 30, 60, 90, 120, 150.
		// The last slot ends at the 180 px atlas height.
		this.mGame2ElDark = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "dark_el.png", 0, 0);
		this.mGame2ElFire = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "fire_el.png", 0, 30);
		this.mGame2ElLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "light_el.png", 0, 60);
		this.mGame2ElWater = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "water_el.png", 0, 90);
		this.mGame2ElWind = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "wind_el.png", 0, 120);
		this.mGame2Info = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "info.png", 0, 150);
		
		this.mGame2Power = new TextureRegion[7];
		this.mGame2PowerWhite = new TextureRegion[7];
		// One gauge region per fill level, 464 in all, matching the 464 px height of the gauge
		// texture.
		this.mGame2ITRCombo_gauge = new TextureRegion[464];
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mGame2PowerBitmap, getApplicationContext(),
				"power.png", 0, 0);
		
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mGame2PowerWhiteBitmap, this.getApplicationContext(), "power_wthite.png",
				0, 0);
		
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mGame2Combo_gaugeBitmap, this.getApplicationContext(), "combo_gauge.jpg",
				0, 0);
		Debug("", "onDestroy 101-3 : "+ Utils.getUsedMemorySize());
		// one region per gauge level, each taking the bottom (i + 1) rows of the gauge texture
		for(int i =0;i<464;i++){
			
					ITextureRegion selectionTextureRegion = TextureRegionFactory.extractFromTexture(
							this.mGame2Combo_gaugeBitmap,
							0,
							mGame2Combo_gaugeBitmap.getHeight() - (i+1),
							this.mGame2Combo_gaugeBitmap.getWidth(),
							i+1,
							false);
					mGame2ITRCombo_gauge[i] = selectionTextureRegion;
		}
		Debug("", "onDestroy 101-4 : "+ Utils.getUsedMemorySize());
		// Power bar regions are anchored at the right edge of the 176 px texture. The width is (i
		// * 176) / 7 + 25 with integer division: 25, 50, 75, 100, 125, 150, 175. For example, i =
		// 6 starts at x = 1 with width 175.
		for(int i =0;i<7;i++){
					ITextureRegion selectionTextureRegion = TextureRegionFactory.extractFromTexture(
							this.mGame2PowerBitmap,
							this.mGame2PowerBitmap.getWidth() - ((i*176)/7 +25),
							0,
							(i*176)/7 +25,
							this.mGame2PowerBitmap.getHeight(),
							false);
					// The x offset is taken from mGame2PowerBitmap's width. Both power atlases are
					// 176 px wide, so white and normal regions line up.
					ITextureRegion selectionTextureRegionWhite = TextureRegionFactory.extractFromTexture(
							this.mGame2PowerWhiteBitmap,
							this.mGame2PowerBitmap.getWidth() - ((i*176)/7 +25),
							0,
							(i*176)/7 +25,
							this.mGame2PowerWhiteBitmap.getHeight(),
							false);
					this.mGame2Power[i] = selectionTextureRegion;
					this.mGame2PowerWhite[i] = selectionTextureRegionWhite;
		}
		
		// The second column starts at x = wind icon width and reuses the 30 px row slots. Row 90
		// is left free here.
		this.mGame2SkillAT = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "att.png",
						(int) this.mGame2ElWind.getWidth(), 0);
		this.mGame2SkillMG = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "skill.png",
						(int) this.mGame2ElWind.getWidth(), 30);
		
		this.mGame2IconLife = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "icon_life.png",
						(int) this.mGame2ElWind.getWidth(), 60);
		
		//init phabangCollect
		this.mPhabang_collect = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlasGame2, this.getApplicationContext(), "phabang_collect.png",
				(int) this.mGame2ElWind.getWidth(), 120);
		/**
		 * init boss state
		 */
		this.mBossLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"boss_light.png", 0, 0);
		
		// Boss state images stack in one column right of boss_light. Each y is the sum of the
		// heights above it, so changing one image shifts every later one.
		this.mBossFightB =  BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_b.png", (int) this.mBossLight.getWidth(), 0);
		this.mBossFightO = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_o.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight());
		this.mBossFightS = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_s.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight());
		this.mBossFight2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"boss_fight_b.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight()+(int) this.mBossFightS.getHeight());
		
		this.mRedStripe = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState,
						this, "red_stripe.png", (int) this.mBossLight.getWidth(),
						(int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight()+(int) this.mBossFightS.getHeight()+(int) this.mBossFight2.getHeight());
		/**
		 * Attack x2
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mX2, this, "2x.png",
						0, 0);
		X2pool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		
		/**
		 * Attack Fire
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"fire_bullet.png",
						0, 0);
		Atpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
	
		/**
		 * Attack water
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"water_bullet.png",
						0, (int) mAttackF.getWidth()+10);
		WTAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		
		/**
		 * Attack wind
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"wind_bullet.png",
						(int) mAttackF.getHeight()+10,0);
		WDAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * Attack light
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"light_bullet.png",
						(int) mAttackF.getHeight()+10, (int) mAttackF.getWidth()+10);
		LAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * Attack dark
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"dark_bullet.png",
						(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10, (int) mAttackF.getWidth()+10);
		DAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * freeze
		 */
		this.mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"phabang.png",
						(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10, 0);
		
		FreezePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		/**
		 * meteo
		 */
		this.mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasMeteo, getApplicationContext(),
						"meteo.png",
						0, 0);
		mMeteoPool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		// From here on every x offset uses the dark bullet's height. shine120 sits at 3 * (h + 10)
		// + h, way_line at 120 px past that, inf_enemy at a further h, and inf_player at another
		// h. With h = 100: 430, 550, 650 and 750.
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"shine120.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight(), 0);
		// mShine120 is reused the same way as mAttackF. After the combo box line it holds
		// bttl_combo_box, while each pool keeps its own region.
		Shine120Pool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"way_line.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+120, 0);
		WayLinePool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset
				(mBitmapTextureAtlasCombo1, getApplicationContext(),"bttl_combo_box.png",0,0);
		Bttl_combo_boxPool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"inf_enemy.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+120, 0);
		
		mPlayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"inf_player.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+120, 0);
		/**
		 * Immune: Dark
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Dark.png",
						0, 0);
		
		DaImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Light
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Light.png",
						(int) (mAttack.getWidth()), 0);
		LiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Fire
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shotFire.png",
						(int) mAttack.getWidth()*2, 0);
		FiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Wind
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Wind.png",
						0, (int)mAttack.getHeight());
		WiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Water
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Water.png",
						(int) (mAttack.getWidth()), (int)mAttack.getHeight());
		WaImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		/**
		 * init mMonsterBonusITR: three per column, 85 px apart
		 */
		int plusY = 0;
		// Six level badges on a 256x256 atlas in two columns of three, 85 px apart. i = 0..2 go to
		// x = 0, y = 0/85/170. Once plusY reaches 255, i = 3..5 go to x = 85, y = 0/85/170.
		// mMonsterBonusITR needs at least 6 slots.
		for (int i = 0; i < 6; i++) {
			if (plusY < 255) {
				this.mMonsterBonusITR[i] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mMonsterBonus,
								getApplicationContext(), "lv" + (i + 1) + ".png",
								0, plusY);
				plusY += 85;
			} else {
				this.mMonsterBonusITR[i] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mMonsterBonus,
								getApplicationContext(), "lv" + (i + 1) + ".png",
								85, plusY - 255);
				plusY += 85;
			}
		}
		/**
		 * init mType
		 */
		for(int i =0;i<5;i++){
			// Five type icons are stacked 9 px apart at x = aura width + 5. They start at the
			// chain's bottom, since the chain sits at y = arena height + 5 in the same column.
			// mType needs at least 5 slots.
			this.mType[i] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mBGBMTA2, getApplicationContext(), "t0"+(i+1)+".png",
							(int)(mAura.getWidth()+5),
							(int) (mBGBattle.getHeight()+mChain.getHeight()+5)+(9*i));
		}
		
		/**
		 * fireShot
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlas, 
				this.getApplicationContext(), "fire_shot_seq.png", 4, 4 );
		AAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHP, 
				this.getApplicationContext(), "fire_hit_seq.png", 4, 4 );
		FHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//Water
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasWT, 
				this.getApplicationContext(), "water_shot_seq.png", 4, 4 );
		WTAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPWT, 
				this.getApplicationContext(), "water_hit_seq.png", 4, 4 );
		WTHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//Wind
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasWD, 
				this.getApplicationContext(), "wind_shot_seq.png", 4, 4 );
		WDAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPWD, 
				this.getApplicationContext(), "wind_hit_seq.png", 4, 4 );
		WDHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//light 
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasL, 
				this.getApplicationContext(), "light_shot_seq.png", 4, 4 );
		LAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPL, 
				this.getApplicationContext(), "light_hit_seq.png", 4, 4 );
		LHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		// Dark
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasD, 
				this.getApplicationContext(), "dark_shot_seq.png", 4, 4 );
		DAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPD, 
				this.getApplicationContext(), "dark_hit_seq.png", 4, 4 );
		DHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * buff
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBuff, 
				this.getApplicationContext(), "buff_seq.png", 4, 4 );
		BuffAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * debuff
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "debuff_seq.png", 4, 4 );
		DeBuffAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * HP
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "hp_seq.png", 4, 4 );
		HpAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * poison
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "poison_seq.png", 4, 4 );
		PoisonAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * UnPoison
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "cure_seq.png", 4, 4 );
		UnPoisonAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * fever time
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFeverTime, 
				this.getApplicationContext(), "fever_seq.png", 9, 1 );
		FeverTimePool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasComboLighting
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasComboLighting, 
				this.getApplicationContext(), "lightning_seq.png", 5, 2 );
		ComboLightingPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasIce_pike_seq
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasIce_pike_seq, 
				this.getApplicationContext(), "ice_pike_seq.png", 4, 4 );
		Ice_pike_seqPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasMeteo_break_seq
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasMeteo_break_seq, 
				this.getApplicationContext(), "meteo_break_seq.png", 3, 4 );
		Meteo_break_seqPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * boss appearance
		 */
		boss_xh_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBOSS, 
				this.getApplicationContext(), "boss_xh_seq1.png", 5, 2 );
		boss_xh_seq2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBOSS2, 
				this.getApplicationContext(), "boss_xh_seq2.png", 5, 2 );
		
		/**
		 * TTRDmg_num
		 */
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg, 
				this.getApplicationContext(), "dmg_num_dark.png", 10, 1 );
		ComboDarkPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg2, 
				this.getApplicationContext(), "dmg_num_fire.png", 10, 1 );
		ComboFirePool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg3, 
				this.getApplicationContext(), "dmg_num_light.png", 10, 1 );
		
		ComboLightPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg6, 
				this.getApplicationContext(), "dmg_num_white.png", 10, 1 );
		
		ComboWhitePool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg4, 
				this.getApplicationContext(), "dmg_num_water.png", 10, 1 );
		
		ComboWaterPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg5, 
				this.getApplicationContext(), "dmg_num_wind.png", 10, 1 );
		
		ComboWindPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		// item_nums is an 11x1 strip, one frame more than the damage digit strips.
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasN, 
				this.getApplicationContext(), "item_nums.png", 11, 1 );
		
		NumberPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		
		
		// Combo digit strips get no pool. They are only kept in fields.
		TTRCmb_pzzl_num  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num, 
				this.getApplicationContext(), "cmb_pzzl_num.png", 10, 1 );
		
		TTRCmb_pzzl_num_rb  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num_rb, 
				this.getApplicationContext(), "cmb_pzzl_num_rb.png", 10, 1 );
		
		TTRCmb_pzzl_num_white  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num_white, 
				this, "cmb_pzzl_num_white.png", 10, 1 );

		this.mBGTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA, this, "grid.jpg", 0,0);
		this.mtBall_shine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "ball_shine.png", 0,0);
		
		// Offsets on both axes come from icon widths, so this layout assumes square icons on the
		// 164x164 atlas.
		this.mPhabang = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "phabang_icon.png", 0,(int)this.mtBall_shine.getWidth());
		
		this.mPause = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "pause.png", (int)this.mtBall_shine.getWidth(),0);
		
		
		this.mtBalls = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "balls.png", (int)this.mPhabang.getWidth(),(int)this.mtBall_shine.getWidth());
		
		
		this.mHPUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this.getApplicationContext(), "hp_up.png", 0, 0);
		this.mATUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "att_up.png", 0, 30);
		this.mMGUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "mag_up.png", 0, 45);
		this.mPATUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlasPassiveBuff, this, "pas_att_up.png", 0, 0);
		this.mPMGUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlasPassiveBuff, this, "pas_mag_up.png", 25, 15);
		this.mDFUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "def_up.png", 0, 60);
		
		this.mATDwn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "att_dwn.png", 25, 15);
		this.mMGDwn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "mag_dwn.png", 50, 15);
		
		this.mPS = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "poison.png", 75, 15);
		
		// Enemy bar pieces are stacked using multiples of the background's height only: hp_en at
		// 1x, boss stamina at 2x and stamina skill at 3x, each plus 5. This assumes every piece is
		// no taller than hp_bg_enemy.
		this.mBGHPEnemy = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLoadingBTAHPEnemy, this,
						"hp_bg_enemy.png", 0, 0);
		this.mHPEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this, "hp_en.png", 0,
				(int) this.mBGHPEnemy.getHeight() + 5);
		
		this.mStaBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this, "boss_hp_stam.png", 0,
				(int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + 5);
		
		this.mStaBossSkill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this.getApplicationContext(), "boss_hp_stam_skill.png", 0,
				(int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + 5);
		
		
		// Player bar pieces stack on the 200x128 atlas with a 5 px gap between each. Each y is the
		// sum of all heights above it plus 5 per gap already placed, so the whole stack must stay
		// within 128 px.
		this.mBGHP = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "hp_bg.png", 0, 0);
		this.mHP = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "hp.png", 0,
				(int) this.mBGHP.getHeight() + 5);
			
		this.mBGSta = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "target_sta_bg.png", 0, (int) this.mHP
						.getHeight() + (int) this.mBGHP.getHeight() + 10);
		this.mSta = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "target_sta.png", 0,
				(int) this.mBGSta.getHeight() + (int) this.mHP.getHeight()
						+ (int) this.mBGHP.getHeight() + 15);
		
		this.mStaSkill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBMTA, this, "target_sta_skill.png", 0,
				(int) this.mSta.getHeight() + (int) this.mBGSta.getHeight()
						+ (int) this.mHP.getHeight() + (int) this.mBGHP.getHeight() + 20);

		/**
		 * HP BOSS
		 */
		this.mBGHPBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBMTA, this.getApplicationContext(), "boss_hp.png", 0, (int) this.mStaSkill.getHeight() + (int) this.mSta
						.getHeight() + (int) this.mBGSta.getHeight() + (int) this.mHP
						.getHeight() + (int) this.mBGHP.getHeight() + 25);
		this.mHPBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "boss_hp_bar.png", 0,
				(int) this.mBGHPBoss.getHeight() + (int) this.mStaSkill.getHeight()
						+ (int) this.mSta.getHeight() + (int) this.mBGSta.getHeight()
						+ (int) this.mHP.getHeight() + (int) this.mBGHP.getHeight() + 30);

		// End screen images stack with 5 px gaps: Lose, then Victory at +5, nextstage at +10,
		// target at +15. The small targets follow at +20.
		this.mLose = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"Lose.png", 0, 0);
		this.mVictory = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"Victory.png", 0, (int) this.mLose.getHeight() + 5);
		this.mNextStage = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"nextstage.png", 0,
						(int) (this.mLose.getHeight() + 10 + this.mVictory
								.getHeight()));
		
		this.mEffectTarget = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"target.png", 0,
						(int) (this.mLose.getHeight() + 15
								+ this.mVictory.getHeight() + this.mNextStage
								.getHeight()));

		this.mITCombo = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo.png", 0, 0);
		this.mITCombo_bg = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_bg.png", 0,
						(int) (this.mITCombo.getHeight()));
		this.mITCombo_rainbow = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_rainbow.png", 0,
						(int) (this.mITCombo.getHeight()
								+ this.mITCombo_bg.getHeight()));
		
		this.mITcombo_white = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_white.png", 0,
						(int) (this.mITCombo.getHeight()
								+ this.mITCombo_bg.getHeight()
								+ this.mITCombo_rainbow.getHeight()));
		/**
		 * lifelight
		 */
		this.mLifeLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLight, this.getApplicationContext(),
						"light2.png", 0, 0);
		this.mBHit2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit2,
				getApplicationContext(), "hit2.png", 0, 0);
		Hit2Pool = new AuraPool(mBHit2,
				getVertexBufferObjectManager());
		
		/**
		 * Hit3
		 */
		this.mBHit3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit3,
				getApplicationContext(), "hit3.png", 0, 0);
		
		
		// Shadow shares the hit3 atlas at y = 100, so hit3 must stay within the top 100 px of the
		// 100x150 atlas.
		this.mITRShadow= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit3,
				getApplicationContext(), "bttl_shadow.png",  0,100);
		ShadowPool=new AuraPool(mITRShadow,getVertexBufferObjectManager());
		
		Hit3Pool = new AuraPool(mBHit3,
				getVertexBufferObjectManager());
		
		
		this.mMagic_effect_skill= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMagic_effect_skill,
				getApplicationContext(), "magic_effect_skill.png", 0, 0);
		
		// Skill line goes 2 px below the skill effect image on the same atlas.
		this.mSkill_line= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMagic_effect_skill,
				getApplicationContext(), "skill_line.png", 0,(int) (this.mMagic_effect_skill.getHeight())+2);
		
		Skill_linePool = new AuraPool(mSkill_line,
				getVertexBufferObjectManager());
		
		// Font file name includes the device locale, e.g. "game_font" + "en_US" + ".ttf" gives
		// game_fonten_US.ttf. A matching asset must exist for every locale the app runs under.
		this.mFont= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 18,
				true, android.graphics.Color.WHITE);
		this.mFontFps= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas3, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 18,
				true, android.graphics.Color.RED);
		this.mFontNameSkill= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas2, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 24,
				true, android.graphics.Color.WHITE);
		
		/**
		 * freezeBreakerFont 
		 */
		this.freezeBreakerFont= FontFactory.createFromAsset(this.getFontManager(), mFreezeBreakerFontTextureAtlas, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 15,
				true, android.graphics.Color.WHITE);
		
		Debug("", "onDestroy 101-5 : "+ Utils.getUsedMemorySize());
		// Fonts must be loaded before any text uses them. The four font atlases are created above
		// for this.
		mFontNameSkill.load();
		mFont.load();
		mFontFps.load();
		freezeBreakerFont.load();

		Debug("", "onDestroy 101-6 : "+ Utils.getUsedMemorySize());
		
		// Small targets sit in one row at x = 86 * i + 10: 10, 96, 182, 268, 354. The final one
		// ends at 438 if 84 px wide, inside the 520 px atlas.
		for(int i = 0;i<5;i++){
			this.mEffectTargetSmall[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mTheEnd, this.getApplicationContext(),
					"target_small" + i + ".png", (int) (i * 84+10 + i*2),
					(int) (this.mLose.getHeight() + 20
							+ this.mVictory.getHeight() + this.mNextStage
							.getHeight() + this.mEffectTarget.getHeight()));
		}
		
		// Skill backgrounds and triangles share 200 px rows, backgrounds at x = 0 and triangles at
		// x = 485. Five rows reach y = 1000, inside the 1024 px atlas.
		for(int i = 0;i<5;i++){
			this.mEff_Bg_Skill[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mBTASkill, this.getApplicationContext(),
					"eff_bg_skill" + i + ".png", 0,
					i*200);

			this.mTriangle_Skill[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mBTASkill, this.getApplicationContext(),
					"triangle_skill" + i + ".png", 485,
					i*200);
		}

		Debug("", "onDestroy 101 : "+ Utils.getUsedMemorySize());
		// Runs after both monster atlases are created and before they are loaded at the end of
		// this method.
		loadMonsterPlayer(mCountMonter);
		Debug("", "onDestroy 102 : "+ Utils.getUsedMemorySize());
		
		// Plain atlases are loaded only after every region placed on them has been created.
		this.mLoadingSYMBOLS.load();
		this.mBGBMTA.load();
		this.mBGBMTA3.load();
		this.mBullet.load();
		this.mX2.load();
		Debug("", "onDestroy 103 : "+ Utils.getUsedMemorySize());
		this.mBitmapTextureAtlasMeteo.load();
		this.mBitmapTextureAtlasCombo1.load();
		this.mBossState.load();
		this.mBGBMTA2.load();
		this.mLoadingBMTA.load();
		this.mLoadingBTAHPEnemy.load();
		this.mBTAMonterPlayer.load();
		this.mBTAMonterEnemy.load();
		Debug("", "onDestroy 104 : "+ Utils.getUsedMemorySize());
		this.mTheEnd.load();
		this.mComboText.load();
		this.mBTASkill.load();
		this.immunePoison.load();
		this.mBitmapTextureAtlasGame2.load();
		this.mGame2PowerBitmap.load();
		this.mGame2PowerWhiteBitmap.load();
		this.mGame2Combo_gaugeBitmap.load();
		
		this.mMonsterBonus.load();
		this.mBitmapTextureAtlasPassiveBuff.load();
		
		this.mLight.load();
		this.mHit2.load();
		this.mHit3.load();
		this.mBTAShadow.load();
		this.mBitmapTextureAtlasMagic_effect_skill.load();
		
		this.mFontTextureAtlas.load();
		// Each buildable atlas must be built before it is loaded. Until build runs, the tiled
		// regions created from it have no position on the atlas. All builds share one try block,
		// so a TextureAtlasBuilderException from one atlas skips building and loading every atlas
		// after it in this list.
		try {
			// BlackPawnTextureAtlasBuilder(0, 0, 1) uses no border or source spacing and pads each
			// source by 1 px. The padding counts against the fixed atlas size, so a sheet that
			// only just fits without it will fail to build.
			this.mBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlas.load();
			
			this.mBitmapTextureAtlasFHP
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHP.load();
			
			this.mBitmapTextureAtlasWT
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasWT.load();
			
			this.mBitmapTextureAtlasFHPWT
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPWT.load();
			
			this.mBitmapTextureAtlasWD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasWD.load();
			
			this.mBitmapTextureAtlasFHPWD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPWD.load();
			
			this.mBitmapTextureAtlasL
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasL.load();
			
			this.mBitmapTextureAtlasFHPL
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPL.load();
			
			this.mBitmapTextureAtlasD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasD.load();
			
			this.mBitmapTextureAtlasFHPD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPD.load();
			
			this.mBitmapTextureAtlasHP
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasHP.load();
			
			this.mBitmapTextureAtlasFeverTime
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFeverTime.load();
			
			this.mBitmapTextureAtlasComboLighting
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasComboLighting.load();
			
			this.mBitmapTextureAtlasIce_pike_seq
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasIce_pike_seq.load();
			
			this.mBitmapTextureAtlasMeteo_break_seq
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasMeteo_break_seq.load();
			
			this.mBitmapTextureAtlasBOSS
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBOSS.load();
			
			this.mBitmapTextureAtlasBOSS2
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBOSS2.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num_rb
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num_rb.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num_white
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num_white.load();
			
			this.mBitmapTextureAtlasBuff
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBuff.load();
			
			this.mBitmapTextureAtlasDmg
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasDmg.load();
			

			this.mBitmapTextureAtlasDmg2
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasDmg2.load();
			
			this.mBitmapTextureAtlasDmg3
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg3.load();
			
			this.mBitmapTextureAtlasDmg4
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg4.load();
			
			this.mBitmapTextureAtlasDmg5
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg5.load();
			
			this.mBitmapTextureAtlasDmg6
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg6.load();
			
			
			this.mBitmapTextureAtlasN
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasN.load();

		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		} 
		Debug("", "onDestroy 1-8 : "+ Utils.getUsedMemorySize());
		// Collects garbage again once all resources are loaded.
		System.gc();
	}


}
