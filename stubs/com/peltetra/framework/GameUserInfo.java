// Stand-in for the host framework's game user info holder (no members are used by the plug-ins).
package com.peltetra.framework;

public class GameUserInfo {
}
