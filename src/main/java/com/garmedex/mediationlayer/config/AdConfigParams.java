/*
 * Immutable ad settings with a sound flag and a game user, built through the nested builder; the
 * private constructor copies the builder's fields once, so later builder changes never reach an
 * object already built.
 */
package com.garmedex.mediationlayer.config;

public class AdConfigParams {
  private boolean sound;
  private User gameUser;

  public User getGameUser() {
    return this.gameUser;
  }

  public boolean getSound() {
    return this.sound;
  }

  private AdConfigParams(AdConfigParamsBuilder adConfigParamsBuilder) {
    this.sound = adConfigParamsBuilder.sound;
    this.gameUser = adConfigParamsBuilder.gameUser;
  }

  public static class AdConfigParamsBuilder {
    private boolean sound;
    private User gameUser;

    /**
     * Defaults apply when a setter is skipped: sound on and a User with the UserBuilder defaults.
     */
    public AdConfigParamsBuilder() {
      this.sound = true;
      this.gameUser = new User.UserBuilder().build();
    }

    public AdConfigParams build() {
      return new AdConfigParams(this);
    }

    public AdConfigParamsBuilder gameUser(User user) {
      this.gameUser = user;
      return this;
    }

    public AdConfigParamsBuilder sound(boolean sound) {
      this.sound = sound;
      return this;
    }
  }
}
