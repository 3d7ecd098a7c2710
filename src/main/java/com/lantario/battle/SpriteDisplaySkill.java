/*
 * A skill banner drawn on a background texture, with a power effect, its white variant, an element
 * icon and a skill icon aligned to the right edge. The two power sprites sit in one Entity layer
 * drawn first; an empty entity is attached before the skill icon.
 */
package com.lantario.battle;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteDisplaySkill extends Sprite {
	private Sprite mPower,mPowerWhite,mSkill, mEl;
	private Entity mLayerIconSkill,mBackEnd;
	public SpriteDisplaySkill(float pX, float pY,ITextureRegion mBackEnd,ITextureRegion mEffectPower,ITextureRegion mIconSkill,ITextureRegion mEl,ITextureRegion mPowerWhiteRe,VertexBufferObjectManager pVertexBufferObjectManager){
		super(pX, pY, mBackEnd, pVertexBufferObjectManager);
		mPower = new Sprite(mBackEnd.getWidth()-mEffectPower.getWidth(), 0, mEffectPower, pVertexBufferObjectManager);
		// Uses mEffectPower's width, not its own region's width, so both power sprites start at
		// the same x.
		mPowerWhite = new Sprite(mBackEnd.getWidth()-mEffectPower.getWidth(), 0, mPowerWhiteRe, pVertexBufferObjectManager);
		// Sits 3px in from the right edge; with a background 200 wide and an element icon 30 wide,
		// x = 167.
		this.mEl = new Sprite(mBackEnd.getWidth()-mEl.getWidth()-3, 0, mEl, pVertexBufferObjectManager);
		mLayerIconSkill = new Entity();
		// Sits left of the element icon with a 2px gap; with widths 200, 30 and 40, x = 125.
		this.mSkill = new Sprite(mBackEnd.getWidth()-mEl.getWidth()-mIconSkill.getWidth()-5, 0, mIconSkill, pVertexBufferObjectManager);
		this.mBackEnd = new Entity();
		this.mBackEnd.attachChild(mPower);
		this.mBackEnd.attachChild(mPowerWhite);
		attachChild(this.mBackEnd);
		attachChild(this.mEl);
		attachChild(mLayerIconSkill);
		attachChild(mSkill);
	}
}
