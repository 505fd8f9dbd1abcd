/*
 * Holds named design resolutions, converts coordinates between them and sizes the on-screen frame
 * that shows the design. applyScaleBetween sets per-axis ratios that scalePoint, scaleSize and
 * scaleRect multiply by, each returning a new value. createLayoutParams picks a registered size,
 * passes it to CCDirector and fits its aspect ratio into the given surface. It stores the frame
 * size and scale factor in static fields that wrapInScene and getScaleFactor read later, so it
 * must run before them. The static fields outlive resetInstance, which only drops the singleton.
 */
package com.gi.touchybooksmotor.managers;

import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.facade.TouchyEngine;

import java.util.HashMap;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ScreenScaler
{
  static ScreenScaler instance = null;

  /**
   * Design sizes by name; the constructor registers iPhone, iPad and fromBuilder, and putSize adds
   * or replaces others.
   */
  protected HashMap<String, CGSize> sizes;

  /**
   * Source-over-target ratios from applyScaleBetween; both are 1.0 until then, so scaling returns
   * unchanged copies.
   */
  protected float scaleX, scaleY;

  /**
   * Frame size from the last createLayoutParams, 0 before it; wrapInScene gives layers this
   * content size.
   */
  private static float frameWidth;

  private static float frameHeight;

  private static CGSize currentSize;

  /**
   * Frame width over design width; only the non-fast letterbox branches update it, so otherwise it
   * keeps its last value, starting at 1.0.
   */
  private static float scaleFactor = 1.0f;

  private static String sourceName;

  private static String targetName;

  public static ScreenScaler getInstance()
  {
    if (ScreenScaler.instance == null)
    {
      ScreenScaler.instance = new ScreenScaler();
    }

    return ScreenScaler.instance;
  }

  private ScreenScaler()
  {
    Logger.logInfo(getClass().toString(), "Inicializando la instancia única");

    this.sizes = new HashMap<String, CGSize>(2);
    this.scaleX = 1.0f;
    this.scaleY = 1.0f;

    CGSize defaultSize = CGSize.make(480.0f, 320.0f);
    this.sizes.put("iPhone", defaultSize);

    CGSize iPadSize = CGSize.make(1024.0f, 768.0f);
    this.sizes.put("iPad", iPadSize);

    CGSize fromBuilderSize = CGSize.make(427.0f, 320.0f);
    this.sizes.put("fromBuilder", fromBuilderSize);

    fromBuilderSize = CGSize.make(427.0f, 320.0f);
    this.sizes.put("fromBuilder", fromBuilderSize);
  }

  /**
   * Ratios are source over target, so points in target units come out in source units: iPhone
   * to iPad gives 480/1024 = 0.46875 and 320/768 ≈ 0.4167. Both names must already be registered
   * or the lookup yields null and the division throws.
   */
  public void applyScaleBetween(String sourceString, String targetString)
  {
    sourceName = sourceString;
    targetName = targetString;
    CGSize sourceSize = this.sizes.get(sourceString);
    CGSize targetSize = this.sizes.get(targetString);
    this.scaleX = sourceSize.width / targetSize.width;
    this.scaleY = sourceSize.height / targetSize.height;
  }

  public CGPoint scalePoint(CGPoint pt)
  {
    CGPoint retVal = new CGPoint();
    retVal.x = pt.x * this.scaleX;
    retVal.y = pt.y * this.scaleY;
    return retVal;
  }

  public CGRect scaleRect(CGRect r)
  {
    CGRect retVal = CGRect.make(new CGPoint(), CGSize.zero());
    // A null rect yields a zero rect at the origin instead of throwing.
    if (r != null)
    {
      retVal.origin = scalePoint(r.origin);
      retVal.size = scaleSize(r.size);
    }

    return retVal;
  }

  public CGSize scaleSize(CGSize t)
  {
    // Unlike scaleRect there is no null check, so a null size throws.
    CGSize retVal = CGSize.zero();
    retVal.width = t.width * this.scaleX;
    retVal.height = t.height * this.scaleY;
    return retVal;
  }

  public void putSize(String sizeName, CGSize size)
  {
    // Replacing a name affects later applyScaleBetween and createLayoutParams calls, but not
    // ratios already computed.
    this.sizes.put(sizeName, size);
  }

  public LayoutParams createLayoutParams(String key, float width, float height)
  {
    LayoutParams lp;

    currentSize = this.sizes.get(key);
    // The key must be registered or currentSize is null and this throws; CCDirector receives the
    // design size, not the surface size.
    CCDirector.sharedDirector().setScreenSize(currentSize.getWidth(), currentSize.getHeight());

    float targetRatio, surfaceRatio;
    boolean fast = TouchyEngine.getInstance().getFastMode();

    targetRatio = currentSize.getWidth() / currentSize.getHeight();

    surfaceRatio = width / height;

    // With iPad (1024x768, ratio 1.333) on an 800x800 surface (ratio 1.0) the surface is narrower:
    // non-fast keeps width 800, sets height round(800/1.333) = 600 and scale factor 800/1024 =
    // 0.78125, leaving bars above and below.
    if (surfaceRatio < targetRatio)
    {
      // Fast mode keeps the frame at the full surface and makes the view larger than the surface
      // instead, 1066x800 in the example above, leaving scaleFactor unchanged.
      if (fast)
      {
        frameWidth = width;
        frameHeight = height;
        lp = new LayoutParams((int)(height * targetRatio), (int)height);
      }
      else
      {
        frameWidth = width;
        frameHeight = Math.round(width / targetRatio);
        scaleFactor = frameWidth / getCurrentSize().getWidth();
        lp = new LayoutParams((int)frameWidth, (int)(frameHeight));
      }
    }
    else if (surfaceRatio > targetRatio)
    {
      if (fast)
      {
        frameWidth = width;
        frameHeight = height;
        lp = new LayoutParams((int)(width), (int)(width / targetRatio));
      }
      else
      {
        // A 1280x720 surface (ratio 1.78) is wider: the frame is round(720*1.333) = 960 by 720
        // with scale factor 960/1024 = 0.9375, while fast mode asks for about 1280x960.
        frameWidth = Math.round(height * targetRatio);
        frameHeight = height;
        scaleFactor = frameWidth / getCurrentSize().getWidth();
        lp = new LayoutParams((int)frameWidth, (int)(frameHeight));
      }
    }
    else
    {
      // Matching ratios use the surface as it is and leave scaleFactor unchanged.
      frameWidth = width;
      frameHeight = height;
      lp = new LayoutParams((int)frameWidth, (int)frameHeight);
    }

    // Centering in the parent splits any leftover space evenly on both sides.
    lp.gravity = Gravity.CENTER;

    return lp;
  }

  public static void resetInstance()
  {
    ScreenScaler.instance = null;
  }

  public static CCScene wrapInScene(CCNode layer)
  {
    // Reads the static frame size from the last createLayoutParams, so calling this first gives a
    // 0x0 content size.
    layer.setContentSize(frameWidth, frameHeight);
    CCScene scene = CCScene.node();
    scene.setAnchorPoint(0.0f, 0.0f);
    scene.addChild(layer);

    return scene;
  }

  /**
   * @return the currentSize
   */
  public static CGSize getCurrentSize()
  {
    return currentSize;
  }

  /**
   * @return the sourceName
   */
  public static String getSourceName()
  {
    return sourceName;
  }

  /**
   * @return the scaleFactor
   */
  public static float getScaleFactor()
  {
    return scaleFactor;
  }
}
