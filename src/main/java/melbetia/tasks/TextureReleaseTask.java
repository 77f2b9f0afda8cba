/*
 * A Runnable that does nothing once texture.n is set and otherwise calls MelbeTia.f while holding
 * the texture's monitor.
 */
package melbetia.tasks;

import com.gadsme.nativeplugin.MelbeTia;

public class TextureReleaseTask implements Runnable{
  public final MelbeTia texture;

  public TextureReleaseTask(MelbeTia texture) {
    this.texture = texture;
  }

  @Override
  public void run() {
    if (texture.n) {
      return;
    }

    boolean incept;

    synchronized (texture) {
      // Zero or below gives true: m=0 or m=-1 passes true, while m=2 passes false.
      incept = texture.m <= 0;

      MelbeTia.f(texture, incept);
    }
  }
}
