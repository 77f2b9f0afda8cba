/*
 * Immutable user profile with an age and a gender string, built through the nested builder, whose
 * values are copied once at build time.
 */
package com.garmedex.mediationlayer.config;

public class User {
  private int age;
  private String gender;

  public int getAge() {
    return this.age;
  }

  public String getGender() {
    return this.gender;
  }

  private User(UserBuilder userBuilder) {
    this.age = userBuilder.age;
    this.gender = userBuilder.gender;
  }

  public static class UserBuilder {
    private int age;
    private String gender;

    /**
     * Unset values default to age 22 and gender "male".
     */
    public UserBuilder() {
      this.age = 22;
      this.gender = "male";
    }

    public UserBuilder age(int age) {
      this.age = age;
      return this;
    }

    public User build() {
      return new User(this);
    }

    public UserBuilder gender(String gender) {
      this.gender = gender;
      return this;
    }
  }
}
