package melbetia.tasks;

import com.gadsme.nativeplugin.Plugin;
import com.gadsme.nativeplugin.MelbeTia;

public class PageLoadedTask implements Runnable {
  public final MelbeTia texture;
  public final int expectedIndex;

  public PageLoadedTask(MelbeTia texture, int expectedIndex) {
    this.texture = texture;
    this.expectedIndex = expectedIndex;
  }

  @Override
  public void run() {
    if (texture.n) {
      return;
    }

    // Flags and index are tested, and h and b set, under one lock, so a page that is no longer
    // current is not reported. For example, w=true, f=true, g=false with a matching index reports.
    // The message is sent only after that lock is released.
    synchronized (texture) {
      // Only report the load if the texture's index still matches this task's.
      if (!(!texture.w || (texture.f && !texture.g)) || texture.x != expectedIndex) {
        return;
      }
      MelbeTia.h(texture, true);
      MelbeTia.b(texture, true);
    }

    Plugin.SendMessage("MelbeTia", texture.v, "pageLoaded");
  }
}
