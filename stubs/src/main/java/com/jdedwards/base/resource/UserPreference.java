// Stand-in for Oracle's JDE UserPreference.
package com.jdedwards.base.resource;

public class UserPreference {
}
