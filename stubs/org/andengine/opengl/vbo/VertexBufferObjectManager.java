// Stand-in for AndEngine (GLES2) VertexBufferObjectManager: owner of the vertex buffers (none here).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
	public void onDestroy() {
	}
}
