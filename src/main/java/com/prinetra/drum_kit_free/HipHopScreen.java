/*
 * Drum screen variant that swaps in its own font, silver dialog and button backgrounds, its own
 * text and button colors, and hip-hop mixer and button-panel textures, while keeping all other
 * AdMobScreen behavior.
 */
package com.prinetra.drum_kit_free;

import welritor.dev.EngineCore.Font;

public class HipHopScreen extends AdMobScreen {

	
	@Override
	protected Font createFont1() {
		return new Font("Fonts/font_2");
	}
	
	
	@Override
	public String getBgDialogResName() {
		return "bg_dialog_silver";
	}
	
	@Override
	public String getBgButtonsResName() {
		return "buttons_bg_silver";
	}
	
	/**
	 * Colors are ARGB ints, and the leading FF byte makes each one fully opaque.
	 */
	@Override
	public int getDialogTextColor() {
		return 0xFFAFB2AF;
	}
	
	@Override
	public int getRadioCheckedColor() {
		return 0xFFFFFFFF;
	}
	
	@Override
	public int getButtonPressedColor() {
		return 0xFFFFFFFF;
	}
	
	@Override
	public int getButtonDisabledColor() {
		return 0xFF000000;
	}
	
	@Override
	protected String getMixerTextureFname() {
		return "Textures/mixer_hip_hop.png";
	}
	
	@Override
	protected String getButtonsPanelTextureFname() {
		return "Textures/buttons_menu_hip_hop.png";
	}
}
