// Stand-in for AndEngine (GLES2) SpriteBackground: a scene background made of a sprite.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	public SpriteBackground(final Sprite pSprite) {
	}
}
