package melbetia.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gadsme.nativeplugin.MelbeTia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MelbetiaTasksTest {

    /**
     * Kept so restore() can put the real console back; otherwise later tests would print into this
     * test's buffer.
     */
    private final PrintStream console = System.out;
    /** What reached Unity (its stand-in prints each message). */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Before
    public void catchMessages() {
        // Autoflush is on, so each printed message is in the buffer before the assertions read it.
        System.setOut(new PrintStream(sent, true));
    }

    @After
    public void restore() {
        System.setOut(console);
    }

    /**
     * Gives x the value 2: tasks built with 2 are expected to act on it, and the stale case passes
     * 1.
     */
    private static MelbeTia texture() {
        MelbeTia texture = new MelbeTia();
        texture.v = "banner_1";
        texture.x = 2;
        return texture;
    }

    @Test
    public void pageLoadedMarksTheTextureAndTellsUnity() {
        MelbeTia texture = texture();
        new PageLoadedTask(texture, 2).run();
        assertTrue(texture.H && texture.B);
        // The message names the object, the texture's v and the event.
        assertEquals("UnitySendMessage(MelbeTia, banner_1, pageLoaded)", sent.toString().trim());

        MelbeTia flagged = texture();
        flagged.w = true;
        flagged.f = true;
        new PageLoadedTask(flagged, 2).run();
        assertTrue(flagged.H && flagged.B);
    }

    @Test
    public void pageLoadedIsDroppedForAnotherPageAReleasedTextureOrWWithoutF() {
        MelbeTia stale = texture();
        new PageLoadedTask(stale, 1).run();
        MelbeTia released = texture();
        released.n = true;
        new PageLoadedTask(released, 2).run();
        MelbeTia waiting = texture();
        waiting.w = true;
        new PageLoadedTask(waiting, 2).run();
        waiting.f = true;
        waiting.g = true;
        // Setting f together with g still drops the task, so the assertion below expects no H and
        // no output.
        new PageLoadedTask(waiting, 2).run();
        assertFalse(stale.H || released.H || waiting.H);
        // None of the dropped tasks printed anything, so the buffer stays empty.
        assertEquals("", sent.toString());
    }

    @Test
    public void releasePassesWhetherMIsSpentUnlessAlreadyReleased() {
        MelbeTia spent = texture();
        new TextureReleaseTask(spent).run();
        MelbeTia inUse = texture();
        // With m at 3 the release task clears F, while the texture with m left at 0 gets F set.
        inUse.m = 3;
        inUse.F = true;
        new TextureReleaseTask(inUse).run();
        MelbeTia released = texture();
        released.n = true;
        released.F = true;
        new TextureReleaseTask(released).run();
        assertTrue(spent.F);
        assertFalse(inUse.F);
        assertTrue(released.F);
    }

    @Test
    public void flagTaskClearsL() {
        MelbeTia texture = texture();
        texture.L = true;
        new TextureFlagTask(texture).run();
        assertFalse(texture.L);
    }
}
