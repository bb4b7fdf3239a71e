/*
 * Replacement, written for this project from its callers, of the editor
 * framework's dialog header panel.
 */
package com.jgraph.pad.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header of a dialog: a bold title, a sub title below it and an icon on the
 * right, over a white to grey gradient.
 */
public class JGraphpadHeaderPanel extends JPanel {

    protected JLabel titleLabel, subtitleLabel, iconLabel;

    public JGraphpadHeaderPanel(ImageIcon icon, String title, String subtitle) {
        super(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, Color.gray), BorderFactory
                .createEmptyBorder(8, 8, 8, 8)));
        titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        subtitleLabel = new JLabel(subtitle);
        subtitleLabel.setBorder(BorderFactory.createEmptyBorder(4, 12, 0, 0));
        JPanel text = new JPanel(new BorderLayout());
        text.setOpaque(false);
        text.add(titleLabel, BorderLayout.NORTH);
        text.add(subtitleLabel, BorderLayout.CENTER);
        add(text, BorderLayout.CENTER);
        iconLabel = new JLabel(icon);
        add(iconLabel, BorderLayout.EAST);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(new GradientPaint(0, 0, Color.white, getWidth(), 0,
                getBackground()));
        g2.fillRect(0, 0, getWidth(), getHeight());
    }

}
