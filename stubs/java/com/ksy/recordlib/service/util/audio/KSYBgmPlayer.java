// Stand-in for the KSY live streaming SDK (not served by any registry): background music player (the app only declares a field of it).
package com.ksy.recordlib.service.util.audio;

public class KSYBgmPlayer {
}
