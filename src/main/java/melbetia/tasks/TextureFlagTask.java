/*
 * A Runnable that, when run, passes its stored MelbeTia texture and false to the static
 * MelbeTia.l.
 */
package melbetia.tasks;

import com.gadsme.nativeplugin.MelbeTia;

public class TextureFlagTask implements Runnable {
  public final MelbeTia texture;

  public TextureFlagTask(MelbeTia texture) {
    this.texture = texture;
  }

  @Override
  public void run() {
    MelbeTia.l(texture, false);
  }
}
