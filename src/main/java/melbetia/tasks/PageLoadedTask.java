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

    boolean flagW;
    boolean flagG;
    boolean flagF;
    int currentIndex;
    // Flags and index are copied under one lock, then tested outside it. For example, w=true,
    // f=true, g=false with a matching index reports.
    synchronized (texture) {
      flagW = texture.w;
      flagG = texture.g;
      flagF = texture.f;
      currentIndex = texture.x;
    }

    // Only report the load if the texture's index still matches this task's.
    if ((!flagW || (flagF && !flagG)) && currentIndex == expectedIndex) {
      // Under one lock the flags and index are tested again, then h and b run together; the
      // message is sent only after that lock is released.
      synchronized (texture) {
        if (texture.x != expectedIndex || !(!texture.w || (texture.f && !texture.g))) {
          return;
        }
        MelbeTia.h(texture, true);
        MelbeTia.b(texture, true);
      }

      Plugin.SendMessage("MelbeTia", texture.v, "pageLoaded");
    }
  }
}
