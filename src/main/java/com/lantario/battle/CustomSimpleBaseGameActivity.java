/*
 * Turns the engine's callback-driven startup into three plain hooks: load resources, build the
 * scene, then populate it. Each final method runs its hook and then reports completion to the
 * engine, so subclasses never touch the callbacks; if a hook throws, its finished callback is
 * never reached.
 */
package com.lantario.battle;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

public abstract class CustomSimpleBaseGameActivity extends BaseGameActivity {

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract void onPopulateScene(final Scene pScene);

	public final void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		this.onCreateResources();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	public final void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		final Scene scene = this.onCreateScene();

		// The scene returned by the hook goes to the engine as is; it is not checked for null.
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	public final void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		this.onPopulateScene(pScene);

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
}
