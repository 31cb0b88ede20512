/*
 * Label that paints a diagonal two-colour gradient behind white, bold text, from black to light
 * gray by default. SetGradientColors changes the colours for the next paint.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Overrides simple JLabel, filling in a gradient background
 *
 */

public class CGradientLabel extends JLabel
{
//---- Attributes
	private Color	m_clrGradient1;
	private Color	m_clrGradient2;

//============================ Constructor ==================================
public CGradientLabel()
{
	super();
	m_clrGradient1 = Color.BLACK;
	m_clrGradient2 = Color.LIGHT_GRAY;
	InitFormat();
}
//============================ Constructor ==================================
public CGradientLabel(String sText)
{
	super();
	m_clrGradient1 = Color.BLACK;
	m_clrGradient2 = Color.LIGHT_GRAY;
	InitFormat();
	this.SetText(sText);
}
//===========================================================================
public void SetText(String sText)
{
	// The leading space keeps text off the painted left edge, so SetText("Title") shows " Title".
	// Calling setText directly skips both the space and the font.
	sText = " " + sText;
	this.setFont(new Font ("Helvetica", Font.BOLD, 13));
	this.setText(sText);
}
//===========================================================================
private void InitFormat()
{
	this.setForeground(Color.WHITE);
}
//===========================================================================
public void SetGradientColors(Color clrGradient1, Color clrGradient2)
{
	m_clrGradient1 = clrGradient1;
	m_clrGradient2 = clrGradient2;
}
//===========================================================================
public void paintComponent(Graphics g)
{
	Graphics2D g2d = (Graphics2D)g;
	// The gradient runs from the top-left to the bottom-right corner at the current size, so it
	// stretches whenever the label is resized.
	GradientPaint gradient = new GradientPaint(0, 0, m_clrGradient1, this.getWidth(), this.getHeight(), m_clrGradient2);
	g2d.setPaint(gradient);
	g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
	// Called after the fill so that text and icon are drawn on top. JLabel is non-opaque by
	// default, so the superclass does not paint over the gradient.
	super.paintComponent(g);
}
//===========================================================================
}
