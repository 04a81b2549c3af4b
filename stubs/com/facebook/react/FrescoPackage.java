// Stand-in for React Native's Fresco image package; React Native is not available here.
package com.facebook.react;

public class FrescoPackage {
}
