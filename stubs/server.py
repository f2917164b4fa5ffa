#!/usr/bin/env python3
"""Stand-in for the app's API server and Qiniu's upload host (neither can be had here): holds a
profile per uid, answers from it, stores what it is sent, takes uploads, serves the files."""
import base64, hashlib, hmac, json, os, re, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = {name: open(os.path.join(HERE, name), 'rb').read() for name in ('avatar.png', 'voice.wav')}
IMPRESS = [{'id': i + 1, 'name': name} for i, name in enumerate(['阳光', '幽默', '靠谱', '文艺'])]
PROFILES = {'1': {
    'user_nickname': '一个很长很长的昵称', 'sex': '1', 'birthday': '1995-03-21', 'constellation': '白羊座',
    'province': '广东省', 'city': '广州市', 'district': '天河区',
    'home_province': '浙江省', 'home_city': '杭州市', 'home_district': '西湖区',
    'occupation': '工程师', 'height': '175cm', 'weight': '65kg', 'salary': '5000-8000', 'education': '本科',
    'emotion': '单身', 'tripartite_name': 'wx_10001', 'signature': '热爱生活', 'voice_quotation': '你好',
    'thumb': 'avatar.png', 'voicepath': 'voice.wav', 'voicelength': '1', 'label_list': '1,2'}}
SECRET = b'stub-secret'


def sign(policy):
    return base64.urlsafe_b64encode(hmac.new(SECRET, policy.encode(), hashlib.sha1).digest()).decode()


def token():
    policy = base64.urlsafe_b64encode(json.dumps({'scope': 'lordaria', 'deadline': int(time.time()) + 3600}).encode()).decode()
    return 'stub:%s:%s' % (sign(policy), policy)


class Handler(BaseHTTPRequestHandler):
    def answer(self, obj, status=200):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/octet-stream' if isinstance(obj, bytes) else 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        data = FILES.get(self.path[len('/files/'):])
        self.answer({'error': 'no such file'}, 404) if data is None else self.answer(data)

    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length']))
        if self.path == '/':
            return self.upload(body)
        form = {k: v[0] for k, v in parse_qs(body.decode(), keep_blank_values=True).items()}
        actions = {'/getUserMessage': lambda: self.profile(form['uid']),
                   '/getUserHome': lambda: self.profile(form['touid']),
                   '/setUserInfo': lambda: self.set_user_info(form),
                   '/getAllImpress': lambda: (0, '', IMPRESS),
                   '/getQiniuToken': lambda: (0, '', [{'token': token()}])}
        if self.path not in actions:
            return self.answer({'error': 'no such action'}, 404)
        code, msg, info = actions[self.path]()
        self.answer({'code': code, 'msg': msg, 'info': info})

    def profile(self, uid):
        p = PROFILES.get(uid)
        if p is None:
            return 1, '用户不存在', []
        files = 'http://%s/files/' % self.headers['Host']
        labels = p['label_list'].split(',')
        return 0, '', [dict(p, thumb=files + p['thumb'], voicepath=files + p['voicepath'],
                            label_list=[i for i in IMPRESS if str(i['id']) in labels])]

    def set_user_info(self, form):
        if form['uid'] not in PROFILES:
            return 1, '用户不存在', []
        if len(form['user_nickname']) > 7:
            return 1001, '昵称不能超过7个字', []
        if not form['thumb']:  # an empty remote name keeps the old file
            del form['thumb']
        if not form['voicepath']:
            del form['voicepath'], form['voicelength']
        PROFILES[form.pop('uid')].update(form)
        return 0, '保存成功', []

    def upload(self, body):
        boundary = self.headers.get_param('boundary').encode()
        fields = {}
        for part in body.split(b'--' + boundary)[1:-1]:
            head, _, data = part.partition(b'\r\n\r\n')
            fields[re.search(rb'name="([^"]*)"', head).group(1).decode()] = data[:-2]
        _, signature, policy = fields['token'].decode().split(':')
        if signature != sign(policy) or json.loads(base64.urlsafe_b64decode(policy))['deadline'] < time.time():
            return self.answer({'error': 'bad token'}, 401)
        key = fields['key'].decode()
        FILES[key] = fields['file']
        self.answer({'key': key, 'hash': hashlib.sha1(fields['file']).hexdigest()})

    def log_message(self, *args):
        pass


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
server = HTTPServer(('127.0.0.1', port), Handler)
print('listening on', port, flush=True)
server.serve_forever()
