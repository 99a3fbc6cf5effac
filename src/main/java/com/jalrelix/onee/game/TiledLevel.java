package com.jalrelix.onee.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the tiled map renderer, its camera and the static Box2D table geometry. Call order:
 * setAssetFile, then loadMap, then createBodies, because the pixel-size getters read the loaded
 * map.
 */
public class TiledLevel {
	//Renderer
	private TiledMap tiledMap;
	/**
	 * Only layer 0 is drawn. The pixel-size getters also cast layer 0 to TiledMapTileLayer, so it
	 * must be a tile layer.
	 */
	private static final int[] layerIndices = new int[] { 0 };
	private PerspectiveCamera camera;
	private CachedMapRenderer renderer;
	/**
	 * Set in createCamera to -90 degrees about X. This sends map y to -z, so the map lies flat in
	 * the x-z plane under the tilted camera.
	 */
	final Matrix4 rotationMatrix = new Matrix4();
	private Vector3 tempVector = new Vector3();

	//Physics
	Vector2[][] rowPoints;
	Vector2[][] arcPoints;
	Vector2[] cornerPoints;

	public void render() {
		// Copied every frame so that camera moves are picked up.
		renderer.getProjectionMatrix().set(camera.combined);
		renderer.getTransformMatrix().set(rotationMatrix);

		tempVector.set(0, 0, 0);
		camera.unproject(tempVector);

		renderer.setOverCache(1f);
		renderer.setMaxTileSize(256,256);

		// The actual map
		renderer.updateView(camera);
		renderer.render(layerIndices);
	}
	public void createCamera (int viewportWidth, int viewportHeight) {
		camera = new PerspectiveCamera(46, viewportWidth, viewportHeight);
		camera.position.set(110.0f, 110.0f, 500.0f);
		camera.direction.set(0, -0.45f, -1.4f);
		camera.near=70f;
		camera.far=690f;

		// Set rotationMatrix matrix
		rotationMatrix.setToRotation(new Vector3(1, 0, 0), -90);
	}

	private FileHandle assetFile;

	public void setAssetFile(String pathToFile)
	{
		this.assetFile = Gdx.files.internal(pathToFile);

	}

	/**
	 * One text line per chain. Points are separated by single spaces, each as "x,y" in pixels with
	 * y counted from the top. Example: "100,200" on a 1024 px high map with scaleX 64 becomes
	 * (612, 343) and then (9.5625, 5.359375).
	 */
	public void createBodies(String pathToFile, World world, float scaleX)
	{
		BodyDef bodyDef;
		FixtureDef fixtureDef;

		FileHandle handle=Gdx.files.internal(pathToFile);
		String text=handle.readString();
		// Java drops trailing empty strings, so a final newline adds no row.
		String[] rows=text.split("\\r?\\n");

		//create body in which fixtures will be added
		bodyDef=new BodyDef();
		fixtureDef=new FixtureDef();
		bodyDef.type=BodyDef.BodyType.StaticBody;
		Body body=world.createBody(bodyDef);

		rowPoints=new Vector2[rows.length][];

		Vector2[] cPts=new Vector2[6];

		//for every row (table part) create a chain shape
		for(int i=0;i<rows.length;i++)
		{
			String[] points=rows[i].split(" ");

			Vector2[] pts=new Vector2[points.length];
			rowPoints[i]=new Vector2[points.length];
			ChainShape chainShape=new ChainShape();
			//create a vector array of points to make up one of the edge chains
			//if an anchor point ("<tag><n>:x,y"), also store it in cPts
			for(int q=0;q<points.length;q++)
			{
				// An anchor is also kept as an ordinary chain point: after its prefix is stripped,
				// it is parsed again below.
				if(points[q].split(":").length>1)
				{
					// The tag is one character and n is 1-based, so only n from 1 to 6 fits cPts.
					// All six anchors must appear somewhere in the file, or the pocket chains get
					// null ends.
					int anchor=Integer.parseInt(points[q].split(":")[0].substring(1))-1;
					points[q]=points[q].split(":")[1];
					cPts[anchor]=new Vector2(Float.parseFloat(points[q].split(",")[0]),getPixelHeight()-Float.parseFloat(points[q].split(",")[1]));
					cPts[anchor].x+=512;
					cPts[anchor].y-=481;
					cPts[anchor].scl(1/scaleX);
				}
				

				try
				{
					
					pts[q]=new Vector2(Float.parseFloat(points[q].split(",")[0]),getPixelHeight()-Float.parseFloat(points[q].split(",")[1]));
					pts[q].x+=512;
					pts[q].y-=481;
					rowPoints[i][q]=pts[q];
				}catch(NumberFormatException e)
				{e.printStackTrace();
				}
				pts[q].scl(1/scaleX); //scale it
			}//end q loop

			
			// Box2D needs at least two vertices per chain.
			chainShape.createChain(pts);
			fixtureDef.shape=chainShape;
			fixtureDef.friction=0f;
			// These edges only touch fixtures whose category has bit 0x0002 and whose mask has bit
			// 0x0001.
			fixtureDef.filter.categoryBits=0x0001;//linear edge bit of collision category
			fixtureDef.filter.maskBits=0x0002;//ball bit of collision category
			body.createFixture(fixtureDef);

			// The fixture keeps its own copy of the shape, so the native shape can be freed at
			// once.
			chainShape.dispose();
		}//end i loop

		/**
		 * Pockets are defined by arcs, which are connected in chains.
		 * The points of each chain are stored in arcPoints (4 chains). */
		arcPoints=new Vector2[4][];

		/**
		 * Get a list of points which are connected by an arc
		 */
		ArrayList<Vector2> arcPoints;
		int numSegments=12;

		//anchor pt 1 + arc + anchor pt 2
		arcPoints=new ArrayList<Vector2>();
		arcPoints.add(cPts[0]);
		// Arc coordinates are already in world units and are not divided by scaleX. Here there are
		// 10 edges, so 11 points from 4.32 to 79.11 degrees lie between anchors 1 and 2.
		Collections.addAll(arcPoints,buildArc(15.74f,3.99f,1.77f,4.32f,79.11f,10));
		arcPoints.add(cPts[1]);

		ChainShape chainShape=new ChainShape();
		chainShape.createChain(arcPoints.toArray(new Vector2[0]));
		this.arcPoints[0]=new Vector2[arcPoints.toArray(new Vector2[0]).length];
		for(int i=0;i<arcPoints.toArray(new Vector2[0]).length;i++)
		{
			this.arcPoints[0][i]=arcPoints.toArray(new Vector2[0])[i];
		}
		fixtureDef.shape=chainShape;
		fixtureDef.friction=0f;
		fixtureDef.filter.categoryBits=0x0001;//linear edge bit of collision category
		fixtureDef.filter.maskBits=0x0002;//ball bit of collision category
		body.createFixture(fixtureDef);


		chainShape.dispose();



		//anchor pt 3 + arc + anchor pt 4
		arcPoints.clear();
		arcPoints.add(cPts[2]);
		Collections.addAll(arcPoints,buildArc(15.74f,3.99f,1.77f,100.89f,208.01f,12));
		arcPoints.add(cPts[3]);

		chainShape=new ChainShape();
		chainShape.createChain(arcPoints.toArray(new Vector2[0]));
		this.arcPoints[1]=new Vector2[arcPoints.toArray(new Vector2[0]).length];
		for(int i=0;i<arcPoints.toArray(new Vector2[0]).length;i++)
		{
			this.arcPoints[1][i]=arcPoints.toArray(new Vector2[0])[i];
		}
		fixtureDef.shape=chainShape;
		fixtureDef.friction=0f;
		fixtureDef.filter.categoryBits=0x0001;//linear edge bit of collision category
		fixtureDef.filter.maskBits=0x0002;//ball bit of collision category
		body.createFixture(fixtureDef);


		chainShape.dispose();




		//anchor pt 5 + arc + anchor pt 6
		arcPoints.clear();
		arcPoints.add(cPts[4]);
		Collections.addAll(arcPoints,buildArc(15.74f,3.99f,1.77f,231.84f,340.2f,12));
		arcPoints.add(cPts[5]);

		chainShape=new ChainShape();
		chainShape.createChain(arcPoints.toArray(new Vector2[0]));
		this.arcPoints[2]=new Vector2[arcPoints.toArray(new Vector2[0]).length];
		for(int i=0;i<arcPoints.toArray(new Vector2[0]).length;i++)
		{
			this.arcPoints[2][i]=arcPoints.toArray(new Vector2[0])[i];
		}
		fixtureDef.shape=chainShape;
		fixtureDef.friction=0f;
		fixtureDef.filter.categoryBits=0x0001;//linear edge bit of collision category
		fixtureDef.filter.maskBits=0x0002;//ball bit of collision category
		body.createFixture(fixtureDef);


		chainShape.dispose();



		//full circle
		chainShape = new ChainShape();
		// 36 edges give 37 points. The 0 and 360 degree ends fall on the same spot, which closes
		// the ring as an open chain.
		chainShape.createChain(buildArc(15.74f, 3.99f, 1.42f,0, 360, numSegments*3));

		arcPoints.clear();
		Collections.addAll(arcPoints,buildArc(15.74f, 3.99f, 1.42f,0, 360, numSegments*3));
		this.arcPoints[3]=new Vector2[arcPoints.toArray(new Vector2[0]).length];
		for(int i=0;i<arcPoints.toArray(new Vector2[0]).length;i++)
		{
			this.arcPoints[3][i]=arcPoints.toArray(new Vector2[0])[i];
		}
		fixtureDef.shape = chainShape;
		fixtureDef.friction = 0;
		fixtureDef.filter.categoryBits = 0x0001;//linear edge bit of collision category
		fixtureDef.filter.maskBits = 0x0002;//ball bit of collision category
		body.createFixture(fixtureDef);

		chainShape.dispose();



		//Create wall collision shape
		cornerPoints=new Vector2[5];
		EdgeShape edgeShape = new EdgeShape();
		// The walls are inset 9.45 from the left and right and 0.9 from the bottom. The top sits
		// 8.4 below the map height in world units.
		edgeShape.set(new Vector2(9.45f, 0.9f), new Vector2(getPixelWidth() / scaleX - 9.45f, 0.9f));
		body.createFixture(edgeShape, 0);
		edgeShape.set(new Vector2(9.45f, getPixelHeight() / scaleX - 8.4f), new Vector2(getPixelWidth() / scaleX - 9.45f, getPixelHeight() / scaleX - 8.4f));
		body.createFixture(edgeShape, 0);
		edgeShape.set(new Vector2(9.45f, 0.52f), new Vector2(9.45f, getPixelHeight() / scaleX - 8.4f));
		body.createFixture(edgeShape, 0);
		edgeShape.set(new Vector2(getPixelWidth() / scaleX - 9.45f, 0.52f), new Vector2(getPixelWidth() / scaleX - 9.45f, getPixelHeight() / scaleX - 8.4f));
		body.createFixture(edgeShape, 0);

		//set table boundaries
		cornerPoints[0]=new Vector2(9.45f, 0.9f);
		cornerPoints[1]=new Vector2(getPixelWidth() / scaleX - 9.45f, 0.9f);
		cornerPoints[2]=new Vector2(getPixelWidth() / scaleX - 9.45f, getPixelHeight() / scaleX - 8.4f);
		cornerPoints[3]=new Vector2(9.45f, getPixelHeight() / scaleX - 8.4f);
		// The side walls start at y 0.52, below the 0.9 bottom edge.
		cornerPoints[4]=new Vector2(9.45f, 0.52f);

		edgeShape.dispose();





	}//end creBodies


	/**
	 * create a list of points at consecutive intervals along an arc
	 * (numberOfEdges + 1 points from aStart to aEnd, angles in degrees)
	 */
	public Vector2[] buildArc (float xC, float yC, float radius, float aStart, float aEnd, int numberOfEdges){
		// numberOfEdges 0 returns only the start point. A negative value throws
		// NegativeArraySizeException.
		Vector2[] points=new Vector2[numberOfEdges+1];
		float x1 = (float)(xC + (radius) * Math.cos( aStart *Math.PI/180));
		float y1 = (float)(yC + radius * Math.sin( aStart*Math.PI/180));
		points[0]=new Vector2(x1,y1);
		// The step is added up, so float rounding builds up. For example, 0 to 360 over 36 edges
		// steps by 10 degrees.
		float step = (aEnd-aStart) / numberOfEdges;
		for ( int i = 1; i<=numberOfEdges; ++i ){
			aStart += step;
			float x = (float)(xC + (radius) * Math.cos( aStart*Math.PI/180 ));
			float y = (float)(yC + radius * Math.sin( aStart*Math.PI/180 ));
			points[i]=new Vector2(x,y);
		}
		return points;
	}

	public Matrix4 getRotationMatrix() {
		return rotationMatrix;
	}
	public void loadMap(String name)
	{
		// Only checks the call order; the map itself is loaded from name.
		if (assetFile == null) throw new IllegalStateException("loadMap() called out of sequence");
		tiledMap = new TmxMapLoader().load(name);
		renderer = new CachedMapRenderer(tiledMap);
	}

	//Return the actual map height in pixels
	public int getPixelHeight() {
		// Tiles times tile height; for example, 32 tiles of 32 px give 1024.
		float height = ((TiledMapTileLayer) tiledMap.getLayers().get(0)).getHeight();
		return (int) (((TiledMapTileLayer) tiledMap.getLayers().get(0)).getTileHeight() * height);
	}

	//Return the actual map width in pixels
	public int getPixelWidth() {
		float width = ((TiledMapTileLayer) tiledMap.getLayers().get(0)).getWidth();
		return (int) (((TiledMapTileLayer) tiledMap.getLayers().get(0)).getTileWidth() * width);
	}


	public void disposeRenderer () {
		// Nulling the field makes a repeat call do nothing. The map and its tiles go with it.
		if (renderer != null) {
			renderer.dispose();
			tiledMap.dispose();
			renderer = null;
		}
	}



	public PerspectiveCamera getCamera () {
		if (camera == null) throw new IllegalStateException("getCamera() called out of sequence");
		return camera;
	}


}
