// Stand-in for the game's renderer (not rebuilt here): only the camera's angles.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static class Camera {
        public float yRot;
        public float xRot;

        public float getYRot() {
            return yRot;
        }

        public float getXRot() {
            return xRot;
        }
    }
}
