package com.elnetro.hunt;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.activity.find.HunterVerifyActivity2;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.find.PublishPositionActivity;
import com.elnetro.hunt.activity.find.task.FindPeopleTask;
import com.elnetro.hunt.activity.find.task.LietouquanPositionTask;
import com.elnetro.hunt.activity.find.task.PublishPositionTask;
import com.elnetro.hunt.activity.find.task.RRLTPositionTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.server.HuntServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server's filter rules as the app's own tasks send them, and the refused cases of the Find jobs. */
@RunWith(RobolectricTestRunner.class)
public class FindRulesTest {

	private HuntServer server;
	private Context context;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		AppTestSupport.logIn(server, "13800000001", "王猎头");
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		server.stop();
	}

	interface Make {
		BaseTask task(Handler handler);
	}

	/** Runs a task of the app and gives the message it posts back. */
	static Message run(Make make) throws Exception {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		make.task(handler).execute();
		AppTestSupport.waitFor(() -> got[0] != null);
		return got[0];
	}

	@SuppressWarnings("unchecked")
	private List<String> hunter(String keyword, String city, String salary, String industry, String workyear) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Position p : (List<Position>) run(h -> new LietouquanPositionTask(context, h, keyword, city, salary, industry, workyear, 1)).obj)
			names.add(p.getName());
		return names;
	}

	@SuppressWarnings("unchecked")
	private List<String> reward(String reward, String workyear) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Position p : (List<Position>) run(h -> new RRLTPositionTask(context, h, "", "不限", reward, "不限", workyear, 1)).obj)
			names.add(p.getName());
		return names;
	}

	@Test
	public void positionFilterRules() throws Exception {
		// 薪水按最低年薪落在区间内（上限不含）
		assertEquals(Arrays.asList("风控经理"), hunter("", "不限", "30K~50K", "不限", null));
		assertEquals(Arrays.asList("Java工程师"), hunter("", "不限", "15K~20K", "不限", null));
		assertEquals(Arrays.asList(), hunter("", "不限", "50K以上", "不限", null));
		// 工作年限：职位要求的年数不少于所选
		assertEquals(Arrays.asList("风控经理", "产品经理"), hunter("", "不限", null, "不限", "五年以上"));
		// 行业是"行业-职能"的前半段；关键词不分大小写，也查技能
		assertEquals(Arrays.asList("风控经理"), hunter("", "不限", null, "金融", null));
		assertEquals(Arrays.asList("Java工程师"), hunter("spring", "不限", null, "不限", null));
		// 条件同时生效
		assertEquals(Arrays.asList(), hunter("", "北京", null, "不限", "五年以上"));
		// 佣金区间只算金额，百分比不在其中
		assertEquals(Arrays.asList("技术总监"), reward("10000~100000", null));
		assertEquals(Arrays.asList("投资经理"), reward("5000~10000", null));
		assertEquals(Arrays.asList(), reward("100000以上", null));
		assertEquals(Arrays.asList("投资经理", "医药代表", "技术总监"), reward("不限", "一年以上"));
	}

	@SuppressWarnings("unchecked")
	private List<String> people(String keyword, String industry, String city, String edu, String workyear) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Resume r : (List<Resume>) run(h -> new FindPeopleTask(context, h, 1, keyword, industry, city, edu, workyear)).obj)
			names.add(r.getName());
		return names;
	}

	@Test
	public void peopleFilterRules() throws Exception {
		server.addUser("13800000009", "123456", "李雷", false);
		// 自己不在结果里
		assertEquals(Arrays.asList("周明", "李雷"), people("", "不限", "不限", "不限", null));
		assertEquals(Arrays.asList("周明"), people("明达", "不限", "不限", "不限", null));
		assertEquals(Arrays.asList("周明"), people("", "互联网", "不限", "不限", null));
		assertEquals(Arrays.asList("周明"), people("", "不限", "不限", "本科", "十年以上"));
		// 没填工作年份的人不符合年限条件
		assertEquals(Arrays.asList(), people("李", "不限", "不限", "不限", "一年以上"));
	}

	@Test
	public void refusedCases() throws Exception {
		String snsid = HuntApplication.getInstance().getSnsid();
		// 发布：空着的必填项由页面自己拦下，不发请求
		PublishPositionActivity publish = Robolectric.buildActivity(PublishPositionActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.et_publish_position_company)).setText("蓝海科技");
		publish.findViewById(R.id.btn_publish_position_submit).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.positions.size());

		// 服务器只收认证猎头的职位：本地资料说已认证，服务器上没有
		Position position = new Position();
		Salary salary = new Salary();
		salary.setSalaryMin("10000");
		salary.setSalaryMax("15000");
		position.setSalary(salary);
		position.setName("安卓工程师");
		position.setCompanyName("蓝海科技");
		position.setCityName("北京");
		Message refused = run(h -> new PublishPositionTask(context, h, position));
		assertEquals(BaseTask.RESPONSE_ERROR, refused.what);
		assertEquals("请先通过猎头认证", refused.obj);
		assertEquals(6, server.positions.size());

		// 认证：公司为空不提交
		HunterVerifyActivity2 verify = Robolectric.buildActivity(HunterVerifyActivity2.class).setup().get();
		((EditText) verify.findViewById(R.id.company)).setText("");
		verify.onClickVerify(null);
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		assertEquals(true, server.userJson(snsid).contains("\"verify\":\"0\""));

		// 不存在的职位：详情页显示服务器的话
		Intent intent = new Intent(context, LietouquanPositionDetailActivity.class).putExtra("intentPositionId", "999");
		final LietouquanPositionDetailActivity detail = Robolectric.buildActivity(LietouquanPositionDetailActivity.class, intent).setup().get();
		AppTestSupport.waitFor(() -> "职位不存在".equals(FindTest.text(detail, R.id.error_message)));
	}
}
