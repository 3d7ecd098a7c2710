// Stand-in for AndEngine (GLES2) BaseGameActivity: runs the game lifecycle in onCreate, starts and stops the engine on resume and pause; its content view is a plain View that passes touches to the engine.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * Runs all creation steps at once in onCreate without waiting for callbacks, on a plain View;
 * AndEngine starts them once its GL surface exists, each after the previous callback.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(final MotionEvent pEvent) {
				return mEngine.onTouch(this, pEvent);
			}
		});
		try {
			onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
				}
			});
			onCreateScene(new OnCreateSceneCallback() {
				@Override
				public void onCreateSceneFinished(final Scene pScene) {
					mScene = pScene;
				}
			});
			mEngine.setScene(mScene);
			onPopulateScene(mScene, new OnPopulateSceneCallback() {
				@Override
				public void onPopulateSceneFinished() {
				}
			});
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		onPauseGame();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mEngine.stop();
		super.onDestroy();
	}

	public void onResumeGame() {
		mEngine.start();
	}

	public void onPauseGame() {
		mEngine.stop();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
