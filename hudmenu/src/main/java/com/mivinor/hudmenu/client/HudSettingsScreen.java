/*
 * Edits the HUD settings (key badge position, hover tooltips, expand behavior and auto-collapse
 * timeout) on a copy held in fields, then either commits them to HudData or discards them. The
 * constructor loads the working copies from HudData. The layout method builds rows of buttons and
 * a slider that change only those copies, and updateButtons marks the current choice in each row.
 * Save writes the copies and Reset writes fixed defaults. Cancel writes nothing. All three then
 * return to the parent screen.
 */
package com.mivinor.hudmenu.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class HudSettingsScreen extends Screen
{
    private static final int LARGE_CHEST_HEIGHT = 222;
    private static final int BUTTON_GAP = 4;
    private static final int FOOTER_BUTTON_WIDTH = 60;
    private final Screen parent;
    private final List<Button> positionButtons = new ArrayList<>();
    private final List<Button> tooltipButtons = new ArrayList<>();
    private final List<Button> behaviorButtons = new ArrayList<>();
    /**
     * Working copies of the settings; the widgets change only these, and HudData is touched only
     * by save or reset.
     */
    private HudData.KeyBadgePosition selectedPosition;
    private boolean selectedShowTooltips;
    private HudData.ExpandBehavior selectedBehavior;
    private int selectedTimeoutSeconds;
    private TimeoutSlider timeoutSlider;
    /**
     * Panel bounds are recomputed on each layout pass and read by rendering and by the footer
     * button positions.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelBottom;

    HudSettingsScreen(Screen parent)
    {
        super(Component.m_237115_("hudmenu.settings"));
        this.parent = parent;
        this.selectedPosition = HudData.keyBadgePosition();
        this.selectedShowTooltips = HudData.showHoverTooltips();
        this.selectedBehavior = HudData.expandBehavior();
        this.selectedTimeoutSeconds = HudData.autoCollapseSeconds();
    }

    /**
     * Rebuilds every widget from the current screen size; the three button lists are cleared first
     * so a repeated layout pass leaves no stale buttons behind, since updateButtons pairs list
     * indexes with enum order.
     */
    @Override
    protected void m_7856_()
    {
        this.m_169413_();
        this.positionButtons.clear();
        this.tooltipButtons.clear();
        this.behaviorButtons.clear();
        // Width is the screen width minus 48, clamped to 420..820: 640 gives 592 and 1000 gives
        // 820, while a screen narrower than 468 still gets 420 and panelLeft goes negative; height
        // is clamped the same way to 200..222.
        this.panelWidth = Math.min(820, Math.max(420, this.f_96543_ - 48));
        int panelHeight = Math.min(LARGE_CHEST_HEIGHT, Math.max(200, this.f_96544_ - 16));
        this.panelLeft = (this.f_96543_ - this.panelWidth) / 2;
        this.panelTop = (this.f_96544_ - panelHeight) / 2;
        this.panelBottom = this.panelTop + panelHeight;
        HudData.KeyBadgePosition[] positions = HudData.KeyBadgePosition.values();
        int areaWidth = this.panelWidth - 36;
        // Rows keep 18px side margins and split the rest evenly with 4px gaps: a 592 panel leaves
        // 556, so n positions each get (556 - 4(n-1)) / n, with integer division dropping the
        // remainder.
        int buttonWidth = (areaWidth - BUTTON_GAP * (positions.length - 1)) / positions.length;
        int x = this.panelLeft + 18;
        for (HudData.KeyBadgePosition position : positions)
        {
            Button button = Button.m_253074_(positionLabel(position), ignored -> this.selectPosition(position))
                    .m_252987_(x, this.panelTop + 39, buttonWidth, 20).m_253136_();
            this.positionButtons.add(this.m_142416_(button));
            x += buttonWidth + BUTTON_GAP;
        }

        int tooltipButtonWidth = (areaWidth - BUTTON_GAP) / 2;
        this.tooltipButtons.add(this.m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.settings.tooltip.shown"),
                ignored -> this.selectTooltipVisibility(true))
                .m_252987_(this.panelLeft + 18, this.panelTop + 76, tooltipButtonWidth, 20).m_253136_()));
        this.tooltipButtons.add(this.m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.settings.tooltip.hidden"),
                ignored -> this.selectTooltipVisibility(false))
                .m_252987_(this.panelLeft + 18 + tooltipButtonWidth + BUTTON_GAP, this.panelTop + 76, tooltipButtonWidth, 20).m_253136_()));

        // This row reuses buttonWidth, which was derived from the number of positions rather than
        // behaviors.
        HudData.ExpandBehavior[] behaviors = HudData.ExpandBehavior.values();
        x = this.panelLeft + 18;
        for (HudData.ExpandBehavior behavior : behaviors)
        {
            Button button = Button.m_253074_(behaviorLabel(behavior), ignored -> this.selectBehavior(behavior))
                    .m_252987_(x, this.panelTop + 113, buttonWidth, 20).m_253136_();
            this.behaviorButtons.add(this.m_142416_(button));
            x += buttonWidth + BUTTON_GAP;
        }

        // The slider spans the full row width and is seeded with the working timeout.
        this.timeoutSlider = this.m_142416_(new TimeoutSlider(
                this.panelLeft + 18,
                this.panelTop + 150,
                areaWidth,
                this.selectedTimeoutSeconds));

        int footerY = this.panelBottom - 26;
        this.m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.settings.reset"), ignored -> this.reset())
                .m_252987_(this.panelLeft + 18, footerY, FOOTER_BUTTON_WIDTH, 20).m_253136_());
        Button save = this.m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.settings.save"), ignored -> this.save())
                .m_252987_(this.panelLeft + this.panelWidth - 18 - FOOTER_BUTTON_WIDTH, footerY, FOOTER_BUTTON_WIDTH, 20).m_253136_());
        // Cancel is placed from Save's x, so the pair stays right-aligned; it calls m_7379_, which
        // returns to the parent without writing HudData.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), ignored -> this.m_7379_())
                .m_252987_(save.m_252754_() - BUTTON_GAP - FOOTER_BUTTON_WIDTH, footerY, FOOTER_BUTTON_WIDTH, 20).m_253136_());
        // Sets the first active states once every widget, including the slider, exists.
        this.updateButtons();
    }

    private void selectPosition(HudData.KeyBadgePosition position)
    {
        this.selectedPosition = position;
        this.updateButtons();
    }

    private void selectBehavior(HudData.ExpandBehavior behavior)
    {
        this.selectedBehavior = behavior;
        this.updateButtons();
    }

    private void selectTooltipVisibility(boolean show)
    {
        this.selectedShowTooltips = show;
        this.updateButtons();
    }

    /**
     * Clears f_93623_ on the button matching each current choice and sets it on the rest, so the
     * chosen option shows as pressed; the slider gets it only under TIMED.
     */
    private void updateButtons()
    {
        HudData.KeyBadgePosition[] positions = HudData.KeyBadgePosition.values();
        for (int index = 0; index < this.positionButtons.size(); index++)
            this.positionButtons.get(index).f_93623_ = positions[index] != this.selectedPosition;
        this.tooltipButtons.get(0).f_93623_ = !this.selectedShowTooltips;
        this.tooltipButtons.get(1).f_93623_ = this.selectedShowTooltips;
        HudData.ExpandBehavior[] behaviors = HudData.ExpandBehavior.values();
        for (int index = 0; index < this.behaviorButtons.size(); index++)
            this.behaviorButtons.get(index).f_93623_ = behaviors[index] != this.selectedBehavior;
        // Skips the slider when none has been built yet.
        if (this.timeoutSlider != null)
            this.timeoutSlider.f_93623_ = this.selectedBehavior == HudData.ExpandBehavior.TIMED;
    }

    private Component positionLabel(HudData.KeyBadgePosition position)
    {
        return Component.m_237115_("hudmenu.settings.key_badge." + position.serializedName());
    }

    private Component behaviorLabel(HudData.ExpandBehavior behavior)
    {
        return Component.m_237115_("hudmenu.settings.expand." + behavior.serializedName());
    }

    /**
     * Writes the defaults (ABOVE, tooltips shown, MANUAL, 3 seconds) straight to HudData instead
     * of to the working copies, then leaves; the pending selections are dropped.
     */
    private void reset()
    {
        HudData.setKeyBadgePosition(HudData.KeyBadgePosition.ABOVE);
        HudData.setShowHoverTooltips(true);
        HudData.setHudBehavior(HudData.ExpandBehavior.MANUAL, 3);
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    /**
     * Commits every working copy, the timeout included even when the behavior is not TIMED, then
     * returns to the parent screen.
     */
    private void save()
    {
        HudData.setKeyBadgePosition(this.selectedPosition);
        HudData.setShowHoverTooltips(this.selectedShowTooltips);
        HudData.setHudBehavior(this.selectedBehavior, this.selectedTimeoutSeconds);
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    /**
     * Draws the backdrop, the panel, the title, then each section label 11px above its row (28/39,
     * 65/76, 102/113, 139/150); the super call runs last so whatever it draws lands on top of the
     * panel.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        this.m_280273_(graphics);
        this.drawPanel(graphics, this.panelLeft, this.panelTop, this.panelLeft + this.panelWidth, this.panelBottom);
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.panelLeft + 18, this.panelTop + 12, 0xFF303030, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("hudmenu.settings.key_badge"),
                this.panelLeft + 18, this.panelTop + 28, 0xFF404040, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("hudmenu.settings.tooltip"),
                this.panelLeft + 18, this.panelTop + 65, 0xFF404040, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("hudmenu.settings.expand"),
                this.panelLeft + 18, this.panelTop + 102, 0xFF404040, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("hudmenu.settings.timeout"),
                this.panelLeft + 18, this.panelTop + 139, 0xFF404040, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Stacks fills from the outside in: a translucent shade 4px out, a dark border, light and mid
     * bevel bands, the grey face inset 6px, and then 2px highlight and shadow strips along the
     * face's top and bottom.
     */
    private void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom)
    {
        graphics.m_280509_(left - 4, top - 4, right + 4, bottom + 4, 0x66000000);
        graphics.m_280509_(left, top, right, bottom, 0xFF373737);
        graphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, 0xFFF0F0F0);
        graphics.m_280509_(left + 4, top + 4, right - 4, bottom - 4, 0xFF8B8B8B);
        graphics.m_280509_(left + 6, top + 6, right - 6, bottom - 6, 0xFFC6C6C6);
        graphics.m_280509_(left + 6, top + 6, right - 6, top + 8, 0xFFF5F5F5);
        graphics.m_280509_(left + 6, bottom - 8, right - 6, bottom - 6, 0xFF6B6B6B);
    }

    @Override
    public void m_7379_()
    {
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    /**
     * Keeps no seconds value of its own; it reads and writes the enclosing screen's
     * selectedTimeoutSeconds.
     */
    private final class TimeoutSlider extends AbstractSliderButton
    {
        private TimeoutSlider(int x, int y, int width, int seconds)
        {
            // Maps seconds 1..10 onto 0..1 as (seconds - 1) / 9, so 3 becomes 2/9, about 0.222;
            // the label is filled in straight away.
            super(x, y, width, 20, Component.m_237119_(), (seconds - 1) / 9.0);
            this.m_5695_();
        }

        @Override
        protected void m_5695_()
        {
            // Reads the screen field rather than the slider value, so that field must be updated
            // before this runs.
            this.m_93666_(Component.m_237110_("hudmenu.settings.timeout_value", HudSettingsScreen.this.selectedTimeoutSeconds));
        }

        /**
         * Rounding brings the value back to whole seconds: 0.5 gives 1 + round(4.5) = 6 and 0.222
         * gives 3; the label is refreshed afterwards.
         */
        @Override
        protected void m_5697_()
        {
            // Slider range maps onto 1..10 seconds
            HudSettingsScreen.this.selectedTimeoutSeconds = 1 + (int) Math.round(this.f_93577_ * 9.0);
            this.m_5695_();
        }
    }
}
